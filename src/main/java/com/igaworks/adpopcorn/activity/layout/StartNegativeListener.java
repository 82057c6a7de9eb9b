package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** "No campaigns right now"; OK: stays on the offerwall. */
class StartNegativeListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	StartNegativeListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.dismissDialog();
	}
}
