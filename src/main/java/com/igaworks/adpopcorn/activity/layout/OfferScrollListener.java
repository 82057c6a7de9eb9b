package com.igaworks.adpopcorn.activity.layout;

import android.widget.AbsListView;

import com.igaworks.adpopcorn.activity.util.AdPopcornStore;
import com.igaworks.adpopcorn.cores.network.CampaignListLoader;

/**
 * At the end of the offer list: loads the next page while there is one, and once all are shown
 * offers the lock screen in the banner (with PlusLock, while it is off). Elsewhere the banner hides.
 */
class OfferScrollListener implements AbsListView.OnScrollListener {

	private final ApOfferWallLayout layout;

	OfferScrollListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount) {
			layout.setLockBannerHidden(true);
			return;
		}
		if (!layout.pagingDone) {
			if (layout.loadFinished && layout.pageIndex < layout.core.getMaxPage() && !layout.core.getSessionParams().isListRequestBlocked()) {
				layout.loadFinished = false;
				layout.pageIndex++;
				layout.showProgressDialog(layout.stringResources.loadingMessage, false);
				new CampaignListLoader(false, layout.appContext, layout.pageIndex, AdPopcornStore.getInstance().getListFilter(layout.appContext), layout).start();
			}
		} else {
			layout.setLockBannerHidden(!(layout.isPlusLockIntegrated && !layout.lockScreenActive));
		}
	}
}
