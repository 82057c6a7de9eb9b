package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** A reward that could not be confirmed yet; help: asks which campaign the question is about. */
class ResultCancelListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	ResultCancelListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.showCsDialog();
	}
}
