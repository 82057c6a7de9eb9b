package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The top bar's close icon: closes the offerwall. */
class CloseIconClickListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	CloseIconClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.closeOfferWall();
	}
}
