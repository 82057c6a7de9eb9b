package com.igaworks.adpopcorn.activity.layout;

/** A long press on a coupon of the history grid: copies its code, as in the list. */
class OfferLongClickListener extends CouponLongClickListener {

	OfferLongClickListener(ApOfferWallLayout layout) {
		super(layout);
	}
}
