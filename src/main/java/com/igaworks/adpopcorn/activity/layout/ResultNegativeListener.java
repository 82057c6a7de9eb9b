package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** A reward that could not be confirmed yet; cancel: stays on the list. */
class ResultNegativeListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	ResultNegativeListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.dismissDialog();
	}
}
