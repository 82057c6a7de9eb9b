/*
 * Shows an indeterminate progress wheel centred on a dimmed, full-size backdrop, with the whole
 * view built in code in onCreate, so the theme passed to the constructor only shapes the window.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A spinning wheel over the dimmed offerwall while a request is on its way. */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(getContext());
		// #66000000 is ARGB with alpha 0x66 (102 of 255, about 40 percent) over black, so the
		// screen behind stays visible but darkened.
		root.setBackgroundColor(Color.parseColor("#66000000"));
		ProgressBar wheel = new ProgressBar(getContext());
		wheel.setIndeterminate(true);
		// WRAP_CONTENT with Gravity.CENTER keeps the wheel at its natural size in the middle of
		// the frame.
		root.addView(wheel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);
	}
}
