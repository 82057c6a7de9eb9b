package com.igaworks.adpopcorn.pluslock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.util.AdPopcornStore;
import com.igaworks.adpopcorn.cores.common.ScreenInfo;
import com.igaworks.adpopcorn.cores.common.StringResources;

/**
 * Shown the first time PlusLock is switched on: what it does, a start button (id 1) that runs the
 * listener and a cancel button (id 2). Once shown, it is not shown again.
 */
public class PlusLockUseGuideDialog extends Dialog {

	private final boolean landscape;
	private final View.OnClickListener startListener;

	public PlusLockUseGuideDialog(Context context, int theme, boolean landscape, View.OnClickListener startListener) {
		super(context, theme);
		this.landscape = landscape;
		this.startListener = startListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		StringResources strings = StringResources.getInstance(context);
		double scale = ScreenInfo.getWidthScale();
		AdPopcornStore.getInstance().setUseGuideShown(context);

		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(Color.parseColor("#99000000"));
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (24 * scale);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius((float) (12 * scale));
		box.setBackgroundDrawable(bg);
		root.addView(box, new FrameLayout.LayoutParams((int) ((landscape ? 900 : 640) * scale), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		TextView title = new TextView(context);
		title.setText(strings.plusLockLabel);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (32 * scale));
		box.addView(title);
		TextView message = new TextView(context);
		message.setText(strings.plusLockGuideMessage);
		message.setTextColor(Color.parseColor("#444444"));
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (26 * scale));
		message.setPadding(0, (int) (20 * scale), 0, (int) (28 * scale));
		box.addView(message);

		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(button(context, 1, strings.plusLockStartButtonText, Color.parseColor("#007aff"), scale, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (startListener != null) {
					startListener.onClick(v);
				}
			}
		}));
		buttons.addView(button(context, 2, strings.cancelButtonText, Color.parseColor("#8e8e93"), scale, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}));
		box.addView(buttons);
		setContentView(root);
	}

	private static Button button(Context context, int id, String text, int color, double scale, View.OnClickListener click) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(color);
		button.setOnClickListener(click);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (72 * scale), 1.0F);
		params.leftMargin = (int) (6 * scale);
		params.rightMargin = (int) (6 * scale);
		button.setLayoutParams(params);
		return button;
	}
}
