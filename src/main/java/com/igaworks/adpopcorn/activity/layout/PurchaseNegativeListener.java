package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The promotions could not be loaded; cancel: leaves the tab empty. */
class PurchaseNegativeListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	PurchaseNegativeListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.dismissDialog();
	}
}
