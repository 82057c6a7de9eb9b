package com.igaworks.adpopcorn.activity.layout;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the offerwall while the menu is open closes the menu. */
class RootTouchListener implements View.OnTouchListener {

	private final ApOfferWallLayout layout;

	RootTouchListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (layout.isSlideMenuOpen) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				layout.closeSlideMenu();
			}
			return true;
		}
		return false;
	}
}
