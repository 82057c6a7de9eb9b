/*
 * Holds one row of the participation history as four strings set one at a time. Each stays null
 * until its setter runs, and CompletedListAdapter joins item, type and date into one line.
 */
package com.igaworks.adpopcorn.cores.model;

/**
 * A row of the participation history (OffersHistoryBEQ).
 */
public class CompletedCampaign {
	private String name;
	private String type;
	private String date;
	private String item;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}
}
