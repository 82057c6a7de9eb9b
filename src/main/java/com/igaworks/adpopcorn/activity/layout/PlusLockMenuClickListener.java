package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The menu's PlusLock row: closes the menu and shows the history with the lock-screen earnings. */
class PlusLockMenuClickListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	PlusLockMenuClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.closeSlideMenu();
		layout.selectTab(2);
		layout.loadPlusLockHistory();
	}
}
