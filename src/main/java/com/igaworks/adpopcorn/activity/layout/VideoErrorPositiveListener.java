package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The reward video could not be had; retry: asks for it again. */
class VideoErrorPositiveListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	VideoErrorPositiveListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.requestRewardVideo(true);
	}
}
