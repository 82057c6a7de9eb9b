package com.skplanet.tad.view;

import android.widget.CheckBox;

/**
 * One row of the consent dialog: the term's title, its detail page, its agreement flag bit and the
 * check box that shows it.
 */
public class TermsItem {

	private String title;
	private String url;
	private int flag;
	private CheckBox checkBox;

	public TermsItem(String title, String url, int flag, CheckBox checkBox) {
		this.title = title;
		this.url = url;
		this.flag = flag;
		this.checkBox = checkBox;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getFlag() {
		return flag;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}
}
