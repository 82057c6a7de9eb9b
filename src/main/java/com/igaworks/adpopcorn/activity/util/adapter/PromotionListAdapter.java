/*
 * Shows each promotion with a picture, its name and its reward, and puts a video badge on every
 * row. The picture is the icon url, or the image url when the icon url is empty. setItems swaps
 * the list that getCount and getView read.
 */
package com.igaworks.adpopcorn.activity.util.adapter;

import android.content.Context;
import android.graphics.Color;

import com.igaworks.adpopcorn.cores.common.StringResources;
import com.igaworks.adpopcorn.cores.model.PromotionCampaign;

import java.util.ArrayList;

/** The promotion list: a promotion's picture, name and reward, with a video badge. */
public class PromotionListAdapter extends RowAdapter<PromotionCampaign> {

	public PromotionListAdapter(Context context, int width, ArrayList<PromotionCampaign> promotions, StringResources strings) {
		this(context, width, promotions, strings, false);
	}

	protected PromotionListAdapter(Context context, int width, ArrayList<PromotionCampaign> promotions, StringResources strings, boolean gridCell) {
		super(context, promotions, strings, gridCell, true);
	}

	/** Shows these promotions from now on. */
	public void setItems(ArrayList<PromotionCampaign> promotions) {
		// Replaces only the reference and sends no change notice, so the caller must call
		// notifyDataSetChanged for a showing list to pick up the new items.
		items = promotions;
	}

	@Override
	protected void bind(PromotionCampaign promotion, Row row) {
		showImage(row, promotion.getIconUrl().length() > 0 ? promotion.getIconUrl() : promotion.getImageUrl());
		row.title.setText(promotion.getName());
		row.subtitle.setText(promotion.getReward());
		showBadge(row, strings.videoLabel, Color.parseColor("#4b79cd"));
	}
}
