package com.igaworks.adpopcorn.activity.layout;

import android.content.DialogInterface;

/** The portrait detail dialog has closed: the layout no longer holds it. */
class PortraitDismissListener implements DialogInterface.OnDismissListener {

	private final ApOfferWallLayout layout;

	PortraitDismissListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (layout.offerDetailDialog == dialog) {
			layout.offerDetailDialog = null;
		}
	}
}
