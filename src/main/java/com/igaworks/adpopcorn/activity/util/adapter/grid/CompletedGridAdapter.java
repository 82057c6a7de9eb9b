/*
 * Shows completed campaigns as upright grid cells by passing gridCell true to
 * CompletedListAdapter's protected constructor. The text it binds (name, item, type and date)
 * stays the same.
 */
package com.igaworks.adpopcorn.activity.util.adapter.grid;

import android.content.Context;

import com.igaworks.adpopcorn.activity.util.adapter.CompletedListAdapter;
import com.igaworks.adpopcorn.cores.common.StringResources;
import com.igaworks.adpopcorn.cores.model.CompletedCampaign;

import java.util.List;

/** The completed campaigns as grid cells (landscape). */
public class CompletedGridAdapter extends CompletedListAdapter {

	public CompletedGridAdapter(Context context, List<CompletedCampaign> completed, StringResources strings) {
		super(context, completed, strings, true);
	}
}
