package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The notice "try again?"; confirm: loads the campaign list again. */
class RetryPositiveListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	RetryPositiveListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.resume();
	}
}
