package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The history tab: shows the history, with the lock-screen earnings first when PlusLock is there. */
class TabHistoryClickListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	TabHistoryClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.selectTab(2);
		if (layout.isPlusLockIntegrated) {
			layout.loadPlusLockHistory();
		} else {
			layout.loadOfferHistory();
		}
	}
}
