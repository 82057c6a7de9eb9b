package com.igaworks.adpopcorn.activity.layout;

/** A reward that could not be confirmed yet; cancel: stays on the list. */
class ResultNegativeListener extends MessageDialogListener {

	ResultNegativeListener(ApOfferWallLayout layout) {
		super(layout);
	}
}
