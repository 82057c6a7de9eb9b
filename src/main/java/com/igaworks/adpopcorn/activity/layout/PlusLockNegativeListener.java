package com.igaworks.adpopcorn.activity.layout;

/** "Turn the lock screen off?"; cancel: leaves it on. */
class PlusLockNegativeListener extends MessageDialogListener {

	PlusLockNegativeListener(ApOfferWallLayout layout) {
		super(layout);
	}
}
