package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The footer's contact icon: writes a mail to the offerwall help desk. */
class MailClickListener implements View.OnClickListener {

	/** The help desk address (a placeholder domain, like the offerwall servers). */
	static final String HELP_MAIL = "help@offerwall.example";

	private final ApOfferWallLayout layout;

	MailClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.sendMail(HELP_MAIL);
	}
}
