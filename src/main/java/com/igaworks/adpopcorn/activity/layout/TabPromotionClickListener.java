package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The promotion tab: shows the promotions, loading them the first time. */
class TabPromotionClickListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	TabPromotionClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.selectTab(1);
		if (!layout.promotionLoaded) {
			layout.loadPromotions();
		}
	}
}
