package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The menu's lock-screen row: closes the menu and turns the lock screen on or off. */
class BannerClickListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	BannerClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.closeSlideMenu();
		layout.handlePlusLockButton();
	}
}
