package com.igaworks.adpopcorn.activity.layout;

/** The top bar's lock-screen switch: turns the lock screen on or off. */
class BannerToggleListener2 extends LockClickListener {

	BannerToggleListener2(ApOfferWallLayout layout) {
		super(layout);
	}
}
