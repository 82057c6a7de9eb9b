package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The PlusLock guide's start button: switches the lock screen on. */
class UseGuideListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	UseGuideListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.startLockScreen(true);
	}
}
