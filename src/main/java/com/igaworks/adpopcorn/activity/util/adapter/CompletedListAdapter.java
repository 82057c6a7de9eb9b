/*
 * Shows each completed campaign as a text-only row with no picture. The name is the title, and
 * item, type and date are joined by " · " on the line below. The public constructor makes list
 * rows, and the protected one lets a grid subclass pass gridCell true.
 */
package com.igaworks.adpopcorn.activity.util.adapter;

import android.content.Context;

import com.igaworks.adpopcorn.cores.common.StringResources;
import com.igaworks.adpopcorn.cores.model.CompletedCampaign;

import java.util.List;

/** The completed campaigns of the history tab: name, reward item, type and date. */
public class CompletedListAdapter extends RowAdapter<CompletedCampaign> {

	public CompletedListAdapter(Context context, List<CompletedCampaign> completed, StringResources strings) {
		this(context, completed, strings, false);
	}

	protected CompletedListAdapter(Context context, List<CompletedCampaign> completed, StringResources strings, boolean gridCell) {
		super(context, completed, strings, gridCell, false);
	}

	@Override
	protected void bind(CompletedCampaign campaign, Row row) {
		row.title.setText(campaign.getName());
		// A null field shows as the text "null", because string concatenation turns null into that
		// word.
		row.subtitle.setText(campaign.getItem() + " · " + campaign.getType() + " · " + campaign.getDate());
	}
}
