package com.igaworks.adpopcorn.cores.parser;

import com.igaworks.adpopcorn.cores.model.VideoInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the GetRewardVideoInfo answer: {Result, VideoInfo:{AverageRating, LandscapeImageURL,
 * ClickAction, CampaignDescription, IconImageURL, CampaignName, NumberOfDownloads, RedirectURL,
 * VideoURL, ADType}}. Returns null when there is no video.
 */
public class VideoInfoParser {

	public static VideoInfo parse(String json) throws JSONException {
		JSONObject video = new JSONObject(json).optJSONObject("VideoInfo");
		if (video == null || video.optString("VideoURL", "").length() == 0) {
			return null;
		}
		return new VideoInfo(video.optDouble("AverageRating", 0.0), video.optString("LandscapeImageURL", ""), video.optString("ClickAction", ""),
				video.optString("CampaignDescription", ""), video.optString("IconImageURL", ""), video.optString("CampaignName", ""),
				video.optString("NumberOfDownloads", ""), video.optString("RedirectURL", ""), video.getString("VideoURL"), video.optInt("ADType", 0));
	}
}
