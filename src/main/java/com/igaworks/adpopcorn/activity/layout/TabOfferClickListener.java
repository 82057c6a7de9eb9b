package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The offers tab: shows the offer list. */
class TabOfferClickListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	TabOfferClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.selectTab(0);
	}
}
