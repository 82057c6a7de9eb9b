package com.igaworks.adpopcorn.activity.layout;

import android.content.DialogInterface;

/** The landscape detail dialog has closed: the layout no longer holds it. */
class LandscapeDismissListener implements DialogInterface.OnDismissListener {

	private final ApOfferWallLayout layout;

	LandscapeDismissListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (layout.offerDetailDialog == dialog) {
			layout.offerDetailDialog = null;
		}
	}
}
