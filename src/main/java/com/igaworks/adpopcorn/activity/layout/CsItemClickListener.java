package com.igaworks.adpopcorn.activity.layout;

import android.view.View;
import android.widget.AdapterView;

/** A campaign chosen in the support dialog: opens the question form or the campaign's help page. */
class CsItemClickListener implements AdapterView.OnItemClickListener {

	private final ApOfferWallLayout layout;

	CsItemClickListener(ApOfferWallLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		layout.openCsItem(position);
	}
}
