package com.igaworks.adpopcorn.activity.layout;

import android.content.DialogInterface;

/** The reward dialog has closed: the layout no longer holds it, nor the promotion it showed. */
class RewardDismissListener implements DialogInterface.OnDismissListener {

	private final ApOfferWallLayout layout;

	RewardDismissListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (layout.rewardDialog == dialog) {
			layout.rewardDialog = null;
			layout.selectedPromotion = null;
		}
	}
}
