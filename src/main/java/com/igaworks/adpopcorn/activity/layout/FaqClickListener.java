package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The footer's FAQ icon: opens the offerwall FAQ page. */
class FaqClickListener implements View.OnClickListener {

	/** The FAQ page (a placeholder host, like the offerwall servers). */
	static final String FAQ_URL = "http://help.offerwall.example/faq";

	private final ApOfferWallLayout layout;

	FaqClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.openUrl(FAQ_URL);
	}
}
