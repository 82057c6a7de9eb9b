package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The top bar's menu icon: opens the menu, or closes it when it is open. */
class BannerClickListener2 implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	BannerClickListener2(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		if (layout.isSlideMenuOpen) {
			layout.closeSlideMenu();
		} else {
			layout.openSlideMenu();
		}
	}
}
