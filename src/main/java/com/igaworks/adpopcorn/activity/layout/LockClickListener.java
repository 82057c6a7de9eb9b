package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The footer's PlusLock icon: turns the lock screen on or off. */
class LockClickListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	LockClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.handlePlusLockButton();
	}
}
