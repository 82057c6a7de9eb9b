package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** "Take part?" asked when the campaign's check link did not answer; yes: goes on to the participation check. */
class InfoPositiveListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	InfoPositiveListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.campaignParams = layout.currentCampaign.getAuthKey();
		layout.campaignKey = layout.currentCampaign.getCampaignKey();
		layout.core.trackEvent("click_campaign", layout.campaignKey);
		layout.showProgressDialog(layout.stringResources.loadingMessage, false);
		layout.networkRequester.request(0, layout.checkParticipateUrl, layout.campaignParams, layout);
	}
}
