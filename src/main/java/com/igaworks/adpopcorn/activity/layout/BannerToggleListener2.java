package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The top bar's lock-screen switch: turns the lock screen on or off. */
class BannerToggleListener2 implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	BannerToggleListener2(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.handlePlusLockButton();
	}
}
