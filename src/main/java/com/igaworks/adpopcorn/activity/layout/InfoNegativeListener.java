package com.igaworks.adpopcorn.activity.layout;

/** "Take part?" asked when the campaign's check link did not answer; no: stays on the list. */
class InfoNegativeListener extends MessageDialogListener {

	InfoNegativeListener(ApOfferWallLayout layout) {
		super(layout);
	}
}
