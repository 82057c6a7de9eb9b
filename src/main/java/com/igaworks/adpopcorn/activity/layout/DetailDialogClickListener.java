package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The detail dialog's participate button: joins the campaign (the answer opens its page) and shows its reward condition. */
class DetailDialogClickListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	DetailDialogClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		if (layout.offerDetailDialog != null && layout.offerDetailDialog.isShowing()) {
			layout.offerDetailDialog.dismiss();
		}
		layout.showToast();
		layout.showProgressDialog(layout.stringResources.waitMessage, false);
		layout.core.trackEvent("click_participate_campaign", layout.campaignKey);
		layout.networkRequester.request(1, layout.joinUrl, layout.authKey, layout);
	}
}
