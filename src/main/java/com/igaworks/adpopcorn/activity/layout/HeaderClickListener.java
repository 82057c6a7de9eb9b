package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

import com.igaworks.adpopcorn.cores.model.Campaign;

/** The featured banner over the offer list: opens that campaign like a row of the list. */
class HeaderClickListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	HeaderClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		OfferItemClickListener.openCampaign(layout, tag instanceof Campaign ? (Campaign) tag : layout.featuredCampaign);
	}
}
