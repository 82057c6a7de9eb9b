package com.igaworks.adpopcorn.activity.layout;

/** A reward that could not be confirmed yet; confirm: checks the participation again. */
class ResultPositiveListener extends InfoPositiveListener {

	ResultPositiveListener(ApOfferWallLayout layout) {
		super(layout);
	}
}
