/*
 * Shows offers as upright grid cells by passing gridCell true to OfferListAdapter's protected
 * constructor. The picture and the completed or participated badge work as in the list.
 */
package com.igaworks.adpopcorn.activity.util.adapter.grid;

import android.content.Context;

import com.igaworks.adpopcorn.activity.util.adapter.OfferListAdapter;
import com.igaworks.adpopcorn.cores.common.StringResources;
import com.igaworks.adpopcorn.cores.model.Campaign;

import java.util.ArrayList;

/** The offers as grid cells (landscape). */
public class OfferGridAdapter extends OfferListAdapter {

	public OfferGridAdapter(Context context, int width, ArrayList<Campaign> campaigns, StringResources strings) {
		super(context, width, campaigns, strings, true);
	}
}
