package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** "Take part?" asked when the campaign's check link did not answer; no: stays on the list. */
class InfoNegativeListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	InfoNegativeListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.dismissDialog();
	}
}
