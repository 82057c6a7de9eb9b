package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The menu's back icon: closes the menu. */
class BackClickListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	BackClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.closeSlideMenu();
	}
}
