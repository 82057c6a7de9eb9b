/*
 * Builds a titled list in a DialogFrame box from the names given. The position passed on is the
 * row's index in items, so the caller maps it back to its own list.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Asks which campaign a support question is about: a list of the campaign names. A tap closes the
 * dialog and hands the row's position to the listener.
 */
public class CsDialog extends Dialog {

	private final String title;
	private final ArrayList<String> items;
	private final boolean landscape;
	private final AdapterView.OnItemClickListener listener;

	public CsDialog(Context context, int theme, String title, ArrayList<String> items, boolean landscape, AdapterView.OnItemClickListener listener) {
		super(context, theme);
		this.title = title;
		this.items = items;
		this.landscape = landscape;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		FrameLayout root = DialogFrame.create(context, landscape);
		LinearLayout box = DialogFrame.box(root);
		box.addView(DialogFrame.text(context, title, 30, Color.BLACK, Typeface.DEFAULT_BOLD));

		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are given black text so they stay readable on the white box whatever text
				// colour the theme would give.
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setTextColor(Color.BLACK);
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before the listener runs, and with a null listener a tap
				// only closes it.
				dismiss();
				if (listener != null) {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
		// The list gets a fixed height, px(360) in landscape and px(600) in portrait, so a long
		// list scrolls inside the box instead of growing it.
		box.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DialogFrame.px(landscape ? 360 : 600)));
		setContentView(root);
	}
}
