package com.igaworks.adpopcorn.activity.layout;

/** The portrait detail dialog has closed: the layout no longer holds it. */
class PortraitDismissListener extends LandscapeDismissListener {

	PortraitDismissListener(ApOfferWallLayout layout) {
		super(layout);
	}
}
