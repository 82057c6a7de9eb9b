/*
 * Ignores rows that are not a PromotionCampaign, and shows only the network dialog when offline.
 * Otherwise it stores the chosen promotion on the layout and logs the click before showing a
 * progress dialog. It then sends request 13 with the promotion's auth key, with the layout as the
 * callback.
 */
package com.igaworks.adpopcorn.activity.layout;

import android.view.View;
import android.widget.AdapterView;

import com.igaworks.adpopcorn.cores.common.CommonUtil;
import com.igaworks.adpopcorn.cores.model.PromotionCampaign;

/**
 * A row of the promotion list: asks for the promotion's video ad (request 13), which the layout
 * then offers in the reward dialog.
 */
class PromotionItemClickListener implements AdapterView.OnItemClickListener {

	private final ApOfferWallLayout layout;

	PromotionItemClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof PromotionCampaign)) {
			return;
		}
		// An offline tap changes no state on the layout.
		if (!CommonUtil.isNetworkAvailable(layout.appContext)) {
			layout.showNetworkDialog(layout.stringResources.networkErrorMessage, layout.stringResources.okButtonText, false);
			return;
		}
		// Stored before the request is sent; RewardDismissListener clears it when the reward
		// dialog closes.
		layout.selectedPromotion = (PromotionCampaign) item;
		layout.core.trackEvent("click_promotion", layout.selectedPromotion.getCampaignKey());
		layout.showProgressDialog(layout.stringResources.loadingMessage, false);
		layout.networkRequester.request(13, layout.promotingHostUrl, layout.selectedPromotion.getAuthKey(), layout);
	}
}
