package com.igaworks.adpopcorn.activity.layout;

/** The footer's FAQ label: opens the offerwall FAQ page. */
class FaqTextClickListener extends FaqClickListener {

	FaqTextClickListener(ApOfferWallLayout layout) {
		super(layout);
	}
}
