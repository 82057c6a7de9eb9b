package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** A reward that could not be confirmed yet; confirm: checks the participation again. */
class ResultPositiveListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	ResultPositiveListener(ApOfferWallLayout layout) {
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
