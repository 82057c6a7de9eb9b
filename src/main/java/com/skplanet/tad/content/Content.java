/*
 * Abstract ad content holding tag, label and payload strings, each null until set; every subclass
 * reports its kind by returning one of the three AD_TYPE values from getAdType.
 */
package com.skplanet.tad.content;

public abstract class Content {
	private String tag;
	private String label;
	private String payload;
	
	public enum AD_TYPE {
		MRAID, VIDEO, MEDIATION
	};
	
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getPayload() {
		return payload;
	}
	public void setPayload(String payload) {
		this.payload = payload;
	}
	
	public abstract AD_TYPE getAdType();
}
