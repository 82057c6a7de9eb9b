package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The footer's FAQ label: opens the offerwall FAQ page. */
class FaqTextClickListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	FaqTextClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		ApOfferWallLayout.access$11200(layout, FaqClickListener.FAQ_URL);
	}
}
