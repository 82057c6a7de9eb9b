package com.igaworks.adpopcorn.activity.layout;

import com.igaworks.adpopcorn.cores.network.CampaignListLoader;

/**
 * A campaign list page has been loaded (or not), handled on the main thread: the layout shows the
 * list, noting whether more pages are left. A list that comes back empty while campaigns were shown
 * counts as updated. A failed first page closes the offerwall after the message.
 */
class CallbackRunnable implements Runnable {

	private final ApOfferWallLayout layout;
	private final int networkType;
	private final int result;

	CallbackRunnable(ApOfferWallLayout layout, int networkType, int result) {
		this.layout = layout;
		this.networkType = networkType;
		this.result = result;
	}

	@Override
	public void run() {
		if (networkType != CampaignListLoader.TYPE_CAMPAIGN_LIST) {
			return;
		}
		layout.loadFinished = true;
		if (result != CampaignListLoader.RESULT_OK) {
			boolean firstPage = layout.pageIndex <= 1;
			if (!firstPage) {
				layout.pageIndex--;
			}
			layout.showNetworkDialog(layout.stringResources.networkErrorMessage, layout.stringResources.okButtonText, firstPage);
			return;
		}
		layout.offersLoaded = true;
		layout.pagingDone = layout.pageIndex >= layout.core.getMaxPage();
		layout.refreshList(!layout.displayedCampaigns.isEmpty());
	}
}
