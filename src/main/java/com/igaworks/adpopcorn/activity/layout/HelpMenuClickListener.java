package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The menu's help row: closes the menu and opens the FAQ page. */
class HelpMenuClickListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	HelpMenuClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.closeSlideMenu();
		layout.openUrl(FaqClickListener.FAQ_URL);
	}
}
