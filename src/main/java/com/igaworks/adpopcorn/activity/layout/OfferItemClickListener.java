package com.igaworks.adpopcorn.activity.layout;

import android.view.View;
import android.widget.AdapterView;

import com.igaworks.adpopcorn.cores.common.CommonUtil;
import com.igaworks.adpopcorn.cores.model.Campaign;

/**
 * A row of the offer list: keeps the campaign and its detail, then asks the campaign's check link
 * whether it is still open (request 7); the answer goes on to the participation check.
 */
class OfferItemClickListener implements AdapterView.OnItemClickListener {

	private final ApOfferWallLayout layout;

	OfferItemClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof Campaign) {
			openCampaign(layout, (Campaign) item);
		}
	}

	static void openCampaign(ApOfferWallLayout layout, Campaign campaign) {
		if (campaign == null) {
			return;
		}
		if (!CommonUtil.isNetworkAvailable(layout.appContext)) {
			layout.showNetworkDialog(layout.stringResources.networkErrorMessage, layout.stringResources.okButtonText, false);
			return;
		}
		layout.currentCampaign = campaign;
		layout.applyCampaignDetail(campaign.getDetail());
		layout.showProgressDialog(layout.stringResources.loadingMessage, false);
		layout.networkRequester.request(7, campaign.getCheckUrl(), "", layout);
	}
}
