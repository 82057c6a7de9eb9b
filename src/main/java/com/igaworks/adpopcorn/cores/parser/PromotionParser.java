/*
 * Each of the three static readers parses the whole answer text again on its own. None of them
 * throws: any error becomes a fallback value.
 */
package com.igaworks.adpopcorn.cores.parser;

import com.igaworks.adpopcorn.cores.model.PromotionCampaign;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the PromotingOffersBEQ answer: {Result, ResultCode, PromotingOffers:[campaign, ...]}.
 * ResultCode 1000 means there is no promotion now.
 */
public class PromotionParser {

	public static boolean isSuccess(String json) {
		try {
			// Also false when the text is not JSON, or when "Result" is missing or is not a
			// boolean.
			return new JSONObject(json).getBoolean("Result");
		} catch (Exception e) {
			return false;
		}
	}

	public static int getResultCode(String json) {
		try {
			return new JSONObject(json).getInt("ResultCode");
		} catch (Exception e) {
			// Returns -1 on any error, so a failure can't be mistaken for 1000.
			return -1;
		}
	}

	public static ArrayList<PromotionCampaign> parseCampaigns(String json) {
		ArrayList<PromotionCampaign> campaigns = new ArrayList<>();
		try {
			JSONArray offers = new JSONObject(json).getJSONArray("PromotingOffers");
			for (int i = 0; i < offers.length(); i++) {
				campaigns.add(new PromotionCampaign(offers.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Never null. A bad answer gives an empty list, and a bad entry at index i still keeps the
		// campaigns parsed before it.
		return campaigns;
	}
}
