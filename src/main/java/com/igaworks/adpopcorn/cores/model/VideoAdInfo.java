package com.igaworks.adpopcorn.cores.model;

/**
 * The reward video of a promotion campaign (PromotingHostDetail), shown by the reward dialog.
 */
public class VideoAdInfo {
	private final String title;
	private final String reward;
	private final String imageUrl;
	private final String videoUrl;

	public VideoAdInfo(String title, String reward, String imageUrl, String videoUrl) {
		this.title = title;
		this.reward = reward;
		this.imageUrl = imageUrl;
		this.videoUrl = videoUrl;
	}

	/** A video ad can be offered only when it has a video to play. */
	public boolean isValid() {
		return videoUrl != null && videoUrl.length() > 0;
	}

	public String getTitle() {
		return title;
	}

	public String getReward() {
		return reward;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}
