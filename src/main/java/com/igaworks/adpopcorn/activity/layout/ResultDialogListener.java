package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/**
 * The button of a participation result. Where the result asks for a step first (install the app:
 * 1002; like, follow or share the page: 1006, 1009, 1011), it joins the campaign, whose answer
 * opens that page; other results only close.
 */
class ResultDialogListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;
	private final int type;

	ResultDialogListener(ApOfferWallLayout layout, int type) {
		this.layout = layout;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		layout.dismissDialog();
		if (type == 1002 || type == 1006 || type == 1009 || type == 1011) {
			layout.showProgressDialog(layout.stringResources.waitMessage, false);
			layout.core.trackEvent("click_participate_campaign", layout.campaignKey);
			layout.networkRequester.request(1, layout.joinUrl, layout.authKey, layout);
		}
	}
}
