/*
 * A button listener that only asks the layout to dismiss its current dialog; the cancel-type
 * subclasses reuse it unchanged.
 */
package com.igaworks.adpopcorn.activity.layout;

import android.view.View;

/** The error message's button: closes it. */
class MessageDialogListener implements View.OnClickListener {

	private final ApOfferWallLayout layout;

	MessageDialogListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.dismissDialog();
	}
}
