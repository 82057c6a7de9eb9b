package com.igaworks.adpopcorn.activity.layout;

/** The notice "try again?"; cancel: stays as it is. */
class RetryNegativeListener extends MessageDialogListener {

	RetryNegativeListener(ApOfferWallLayout layout) {
		super(layout);
	}
}
