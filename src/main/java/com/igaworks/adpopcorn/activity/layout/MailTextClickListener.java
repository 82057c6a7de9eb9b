package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The footer's contact label: writes a mail to the offerwall help desk. */
class MailTextClickListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	MailTextClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		ApOfferWallLayout.access$10800(layout, MailClickListener.HELP_MAIL);
	}
}
