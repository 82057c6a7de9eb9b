package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The menu's contact row: closes the menu and asks which campaign the question is about. */
class BannerHelpListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	BannerHelpListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.closeSlideMenu();
		layout.showCsDialog();
	}
}
