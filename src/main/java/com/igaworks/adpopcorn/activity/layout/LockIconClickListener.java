package com.igaworks.adpopcorn.activity.layout;

/** The top bar's lock-screen switch: turns the lock screen on or off. */
class LockIconClickListener extends LockClickListener {

	LockIconClickListener(ApOfferWallLayout layout) {
		super(layout);
	}
}
