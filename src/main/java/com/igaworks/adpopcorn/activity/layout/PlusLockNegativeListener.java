package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** "Turn the lock screen off?"; cancel: leaves it on. */
class PlusLockNegativeListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	PlusLockNegativeListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.dismissDialog();
	}
}
