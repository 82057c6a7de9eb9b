/*
 * Shows promotions as upright grid cells by passing gridCell true to PromotionListAdapter's
 * protected constructor. The picture, reward and video badge work as in the list, and setItems is
 * inherited unchanged.
 */
package com.igaworks.adpopcorn.activity.util.adapter.grid;

import android.content.Context;

import com.igaworks.adpopcorn.activity.util.adapter.PromotionListAdapter;
import com.igaworks.adpopcorn.cores.common.StringResources;
import com.igaworks.adpopcorn.cores.model.PromotionCampaign;

import java.util.ArrayList;

/** The promotions as grid cells (landscape). */
public class PromotionGridAdapter extends PromotionListAdapter {

	public PromotionGridAdapter(Context context, int width, ArrayList<PromotionCampaign> promotions, StringResources strings) {
		super(context, width, promotions, strings, true);
	}
}
