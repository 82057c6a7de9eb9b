/*
 * Video content whose only data is the payload given at construction.
 */
package com.skplanet.tad.content;

public class VideoContent extends Content {
	public VideoContent(String payload) {
		super.setPayload(payload);
	}
	
	@Override
	public AD_TYPE getAdType() {
		return AD_TYPE.VIDEO;
	}
}
