package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The reward video could not be had; OK: gives up. */
class VideoErrorNegativeListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	VideoErrorNegativeListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.dismissDialog();
	}
}
