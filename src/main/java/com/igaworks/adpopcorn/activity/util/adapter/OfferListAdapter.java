/*
 * Shows each campaign with a picture, its name and its reward. The picture is the icon url, or the
 * image url when the icon url is empty. A badge is chosen from two private preference files keyed
 * by the campaign key. RowAdapter hides the badge before every bind, so a row shows one only when
 * a flag is set.
 */
package com.igaworks.adpopcorn.activity.util.adapter;

import android.content.Context;
import android.graphics.Color;

import com.igaworks.adpopcorn.cores.common.StringResources;
import com.igaworks.adpopcorn.cores.model.Campaign;

import java.util.ArrayList;

/**
 * The offer list: a campaign's icon, name and reward; a badge says when it is done (completeFlag)
 * or joined (participateFlag).
 */
public class OfferListAdapter extends RowAdapter<Campaign> {

	public OfferListAdapter(Context context, int width, ArrayList<Campaign> campaigns, StringResources strings) {
		this(context, width, campaigns, strings, false);
	}

	protected OfferListAdapter(Context context, int width, ArrayList<Campaign> campaigns, StringResources strings, boolean gridCell) {
		super(context, campaigns, strings, gridCell, true);
	}

	@Override
	protected void bind(Campaign campaign, Row row) {
		showImage(row, campaign.getIconUrl().length() > 0 ? campaign.getIconUrl() : campaign.getImageUrl());
		row.title.setText(campaign.getName());
		row.subtitle.setText(campaign.getReward());
		String key = campaign.getCampaignKey();
		// The completed flag is checked first, so a campaign flagged both ways shows only the grey
		// completed badge. A campaign with neither flag keeps its badge hidden.
		if (context.getSharedPreferences("completeFlag", Context.MODE_PRIVATE).getBoolean(key, false)) {
			showBadge(row, strings.completedLabel, Color.parseColor("#8e8e93"));
		} else if (context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE).getBoolean(key, false)) {
			showBadge(row, strings.participatedLabel, Color.parseColor("#ff9a1e"));
		}
	}
}
