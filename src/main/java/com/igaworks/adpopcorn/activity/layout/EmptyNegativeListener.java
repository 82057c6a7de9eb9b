package com.igaworks.adpopcorn.activity.layout;

/** The history could not be loaded; cancel: leaves the tab empty. */
class EmptyNegativeListener extends MessageDialogListener {

	EmptyNegativeListener(ApOfferWallLayout layout) {
		super(layout);
	}
}
