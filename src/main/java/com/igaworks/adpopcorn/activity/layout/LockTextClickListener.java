package com.igaworks.adpopcorn.activity.layout;

/** The footer's PlusLock label: turns the lock screen on or off. */
class LockTextClickListener extends LockClickListener {

	LockTextClickListener(ApOfferWallLayout layout) {
		super(layout);
	}
}
