package com.igaworks.adpopcorn.activity.layout;

import android.view.MotionEvent;
import android.view.View;

/** The dark cover over the offerwall while the menu is open: a tap on it closes the menu. */
class OverlayTouchListener implements View.OnTouchListener {

	private final ApOfferWallLayout layout;

	OverlayTouchListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (layout.isSlideMenuOpen && event.getAction() == MotionEvent.ACTION_UP) {
			layout.closeSlideMenu();
		}
		return true;
	}
}
