/*
 * Holds one campaign read from a JSON object of the campaign list. The no-argument constructor
 * leaves strings empty, detail as "null", and numbers and flags at zero or false. The JSON
 * constructor reads every field with a fallback, so a missing key never throws and keeps that
 * default. Getters hand back the stored values unchanged.
 */
package com.igaworks.adpopcorn.cores.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One offerwall campaign as the campaign list sends it. The detail (description, participation
 * step, reward condition) comes with it as a JSON string, or the string "null".
 */
public class Campaign {
	private String campaignKey = "";
	private String name = "";
	private int type;
	private String authKey = "";
	private String checkUrl = "";
	private String customUrl = "";
	private String favoriteKey = "";
	private String landingUrl = "";
	private String imageUrl = "";
	private String iconUrl = "";
	private String reward = "";
	private String description = "";
	private String detail = "null";
	private boolean featured;
	private boolean webType;
	private String webTitle = "";
	private String webUrl = "";
	private ArrayList<String> webParams = new ArrayList<>();
	private int csType;
	private String csSource = "";

	public Campaign() {
	}

	public Campaign(JSONObject json) {
		campaignKey = json.optString("CampaignKey", "");
		name = json.optString("Name", "");
		type = json.optInt("Type", 0);
		authKey = json.optString("AuthKey", "");
		checkUrl = json.optString("CheckURL", "");
		customUrl = json.optString("CustomURL", "");
		favoriteKey = json.optString("FavoriteKey", "");
		landingUrl = json.optString("LandingURL", "");
		imageUrl = json.optString("ImageURL", "");
		iconUrl = json.optString("IconURL", "");
		reward = json.optString("Reward", "");
		description = json.optString("Description", "");
		Object detailValue = json.opt("Detail");
		// A missing key and a JSON null both become the text "null". A nested object or array is
		// kept as its JSON text, and a string is kept as it is.
		detail = detailValue == null || detailValue == JSONObject.NULL ? "null" : detailValue.toString();
		featured = json.optBoolean("IsFeatured", false);
		webType = json.optBoolean("IsWebType", false);
		webTitle = json.optString("WebTitle", "");
		webUrl = json.optString("WebURL", "");
		JSONArray params = json.optJSONArray("WebParams");
		// The null check in the loop condition skips a missing or non-array WebParams and leaves
		// the list empty. Each element is stored through optString as a string.
		for (int i = 0; params != null && i < params.length(); i++) {
			webParams.add(params.optString(i));
		}
		csType = json.optInt("CSType", 0);
		csSource = json.optString("CSSource", "");
	}

	public String getCampaignKey() {
		return campaignKey;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getAuthKey() {
		return authKey;
	}

	public String getCheckUrl() {
		return checkUrl;
	}

	public String getCustomUrl() {
		return customUrl;
	}

	public boolean hasCustomUrl() {
		// An empty value or the text "null" counts as no custom URL; any other non-empty text
		// gives true.
		return customUrl != null && customUrl.length() > 0 && !customUrl.equals("null");
	}

	public String getFavoriteKey() {
		return favoriteKey;
	}

	public String getLandingUrl() {
		return landingUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getReward() {
		return reward;
	}

	public String getDescription() {
		return description;
	}

	public String getDetail() {
		return detail;
	}

	public boolean isFeatured() {
		return featured;
	}

	public boolean isWebType() {
		return webType;
	}

	public String getWebTitle() {
		return webTitle;
	}

	public String getWebUrl() {
		return webUrl;
	}

	/**
	 * Returns the stored list itself, so a caller who changes it changes this campaign's
	 * parameters.
	 */
	public ArrayList getWebParams() {
		return webParams;
	}

	public int getCsType() {
		return csType;
	}

	public String getCsSource() {
		return csSource;
	}
}
