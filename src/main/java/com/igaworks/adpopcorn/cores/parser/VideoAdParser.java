package com.igaworks.adpopcorn.cores.parser;

import com.igaworks.adpopcorn.cores.model.VideoAdInfo;

import org.json.JSONObject;

/**
 * Reads the PromotingHostDetail answer: {Result, VideoAd:{Title, Reward, ImageURL, VideoURL}}.
 * Returns null when the request failed or there is no video ad.
 */
public class VideoAdParser {

	public static VideoAdInfo parse(String json) {
		try {
			JSONObject root = new JSONObject(json);
			JSONObject ad = root.optJSONObject("VideoAd");
			if (!root.optBoolean("Result", false) || ad == null) {
				return null;
			}
			return new VideoAdInfo(ad.optString("Title", ""), ad.optString("Reward", ""), ad.optString("ImageURL", ""), ad.optString("VideoURL", ""));
		} catch (Exception e) {
			return null;
		}
	}
}
