package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The menu's lock-screen row: closes the menu and turns the lock screen on or off. */
class LockMenuClickListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	LockMenuClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.closeSlideMenu();
		layout.handlePlusLockButton();
	}
}
