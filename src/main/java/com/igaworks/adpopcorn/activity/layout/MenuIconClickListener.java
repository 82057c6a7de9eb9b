package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The top bar's menu icon: opens the menu, or closes it when it is open. */
class MenuIconClickListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	MenuIconClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		if (layout.isSlideMenuOpen) {
			layout.closeSlideMenu();
		} else {
			layout.openSlideMenu();
		}
	}
}
