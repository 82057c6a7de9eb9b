package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** "No campaigns right now"; yes: closes the offerwall. */
class StartPositiveListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	StartPositiveListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.closeOfferWall();
	}
}
