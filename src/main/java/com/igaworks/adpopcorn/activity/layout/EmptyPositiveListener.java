package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The history could not be loaded; retry: loads it again. */
class EmptyPositiveListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	EmptyPositiveListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		if (layout.isPlusLockIntegrated) {
			layout.loadPlusLockHistory();
		} else {
			layout.loadOfferHistory();
		}
	}
}
