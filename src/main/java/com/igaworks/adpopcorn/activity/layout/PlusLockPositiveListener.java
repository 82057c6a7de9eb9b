package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** "Turn the lock screen off?"; turn off: switches it off. */
class PlusLockPositiveListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	PlusLockPositiveListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.startLockScreen(false);
	}
}
