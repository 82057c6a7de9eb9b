package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The notice "try again?"; cancel: stays as it is. */
class RetryNegativeListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	RetryNegativeListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.dismissDialog();
	}
}
