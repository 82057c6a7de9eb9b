package com.igaworks.adpopcorn.cores.model;

/**
 * A row of the customer-service dialog: the campaign an inquiry is about and where it is sent.
 * csType 0 and 2 open the inquiry screen, 1 opens csSource in the browser.
 */
public class CsItem {
	private int csType;
	private String csSource;
	private String campaignKey;
	private String campaignName;
	private String authKey;

	public int getCsType() {
		return csType;
	}

	public void setCsType(int csType) {
		this.csType = csType;
	}

	public String getCsSource() {
		return csSource;
	}

	public void setCsSource(String csSource) {
		this.csSource = csSource;
	}

	public String getCampaignKey() {
		return campaignKey;
	}

	public void setCampaignKey(String campaignKey) {
		this.campaignKey = campaignKey;
	}

	public String getCampaignName() {
		return campaignName;
	}

	public void setCampaignName(String campaignName) {
		this.campaignName = campaignName;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}
}
