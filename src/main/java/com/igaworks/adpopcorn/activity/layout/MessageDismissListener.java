package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The network message's button: closes the offerwall too when the message says so. */
class MessageDismissListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;
	private final boolean closeWindow;

	MessageDismissListener(ApOfferWallLayout layout, boolean closeWindow) {
		this.layout = layout;
		this.closeWindow = closeWindow;
	}

	@Override
	public void onClick(View v) {
		layout.dismissDialog();
		if (closeWindow) {
			layout.closeOfferWall();
		}
	}
}
