package com.igaworks.adpopcorn.activity.layout;

/** The promotions could not be loaded; cancel: leaves the tab empty. */
class PurchaseNegativeListener extends MessageDialogListener {

	PurchaseNegativeListener(ApOfferWallLayout layout) {
		super(layout);
	}
}
