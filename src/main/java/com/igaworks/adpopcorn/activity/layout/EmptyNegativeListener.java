package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The history could not be loaded; cancel: leaves the tab empty. */
class EmptyNegativeListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	EmptyNegativeListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.dismissDialog();
	}
}
