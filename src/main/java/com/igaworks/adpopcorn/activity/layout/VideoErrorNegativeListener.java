package com.igaworks.adpopcorn.activity.layout;

/** The reward video could not be had; OK: gives up. */
class VideoErrorNegativeListener extends MessageDialogListener {

	VideoErrorNegativeListener(ApOfferWallLayout layout) {
		super(layout);
	}
}
