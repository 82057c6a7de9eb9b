package com.igaworks.adpopcorn.cores.model;

import org.json.JSONObject;

/**
 * A campaign of the promotion tab (PromotingOffersBEQ): a campaign that pays for watching its video.
 */
public class PromotionCampaign extends Campaign {

	public PromotionCampaign(JSONObject json) {
		super(json);
	}
}
