/*
 * MRAID content whose width and height are fixed at construction and whose payload is stored
 * through the base class, which getBody returns; markup is a separate string that stays null until
 * setMarkup.
 */
package com.skplanet.tad.content;

public class MraidContent extends Content {
	private int width;
	private int height;
	private String markup;
	
	public MraidContent(int width, int height, String payload) {
		this.width = width;
		this.height = height;
		super.setPayload(payload);
	}
	
	@Override
	public AD_TYPE getAdType() {
		return AD_TYPE.MRAID;
	}
	
	public String getBody() {
		return super.getPayload();
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public String getMarkup() {
		return markup;
	}
	
	public void setMarkup(String markup) {
		this.markup = markup;
	}
}
