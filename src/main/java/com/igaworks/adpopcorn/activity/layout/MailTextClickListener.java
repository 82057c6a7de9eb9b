package com.igaworks.adpopcorn.activity.layout;

/** The footer's contact label: writes a mail to the offerwall help desk. */
class MailTextClickListener extends MailClickListener {

	MailTextClickListener(ApOfferWallLayout layout) {
		super(layout);
	}
}
