package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The promotions could not be loaded; retry: loads them again. */
class PurchasePositiveListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	PurchasePositiveListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.loadPromotions();
	}
}
