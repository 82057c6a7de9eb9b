package com.igaworks.adpopcorn.activity.layout;

/** "No campaigns right now"; OK: stays on the offerwall. */
class StartNegativeListener extends MessageDialogListener {

	StartNegativeListener(ApOfferWallLayout layout) {
		super(layout);
	}
}
