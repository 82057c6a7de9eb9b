package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The menu's contact row: closes the menu and asks which campaign the question is about. */
class ContactMenuClickListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	ContactMenuClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.closeSlideMenu();
		layout.showCsDialog();
	}
}
