package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The footer's PlusLock label: turns the lock screen on or off. */
class LockTextClickListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	LockTextClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.handlePlusLockButton();
	}
}
