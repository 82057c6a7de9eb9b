/*
 * Carries one reward video's details from VideoInfoParser to the screen that plays it. The
 * constructor sets all ten fields, the getters only read them back, and nothing in the class
 * changes them afterwards.
 */
package com.igaworks.adpopcorn.cores.model;

/**
 * The reward video of a video campaign (GetRewardVideoInfo), handed to the video ad screen.
 */
public class VideoInfo {
	/**
	 * Taken from "AverageRating"; VideoInfoParser passes 0.0 when the key is absent.
	 */
	private double averageRating;
	private String landscapeImageUrl;
	private String clickAction;
	private String campaignDescription;
	private String iconImageUrl;
	private String campaignName;
	private String numberOfDownloads;
	private String redirectUrl;
	private String videoUrl;
	/**
	 * Taken from "ADType", or 0 when absent, and kept as the raw number the server sends.
	 */
	private int adType;

	/**
	 * The arguments follow the field order. VideoInfoParser fills any missing text with "" and
	 * builds an instance only when VideoURL is non-empty, so on that path no getter returns null.
	 */
	public VideoInfo(double averageRating, String landscapeImageUrl, String clickAction, String campaignDescription, String iconImageUrl,
			String campaignName, String numberOfDownloads, String redirectUrl, String videoUrl, int adType) {
		this.averageRating = averageRating;
		this.landscapeImageUrl = landscapeImageUrl;
		this.clickAction = clickAction;
		this.campaignDescription = campaignDescription;
		this.iconImageUrl = iconImageUrl;
		this.campaignName = campaignName;
		this.numberOfDownloads = numberOfDownloads;
		this.redirectUrl = redirectUrl;
		this.videoUrl = videoUrl;
		this.adType = adType;
	}

	public double getAverageRating() {
		return averageRating;
	}

	public String getLandscapeImageUrl() {
		return landscapeImageUrl;
	}

	public String getClickAction() {
		return clickAction;
	}

	public String getCampaignDescription() {
		return campaignDescription;
	}

	public String getIconImageUrl() {
		return iconImageUrl;
	}

	public String getCampaignName() {
		return campaignName;
	}

	public String getNumberOfDownloads() {
		return numberOfDownloads;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public int getAdType() {
		return adType;
	}
}
