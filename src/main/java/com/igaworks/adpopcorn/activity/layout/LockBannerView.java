/*
 * Builds, in its constructor, a bar meant for a FrameLayout parent. A vertical container holds one
 * fixed-height, dark translucent strip with a centred white label. The label's text and the
 * strip's use are left to other code, which reaches them by id.
 */
package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The lock-screen banner at the foot of the lists. Children by id: 0 the banner (shown at the end
 * of the offer list), 1 its text.
 */
class LockBannerView extends LinearLayout {

	LockBannerView(Context context, double widthScale, double heightScale) {
		super(context);
		// FrameLayout params with Gravity.BOTTOM pin the whole view to the foot of its frame
		// parent.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setOrientation(VERTICAL);

		LinearLayout banner = new LinearLayout(context);
		banner.setId(0);
		// The strip is 80 design pixels tall, scaled by heightScale. #cc323232 is dark grey at
		// about 80 percent opacity (0xcc is 204 of 255).
		banner.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (80.0 * heightScale)));
		banner.setGravity(Gravity.CENTER);
		banner.setBackgroundColor(Color.parseColor("#cc323232"));

		TextView label = new TextView(context);
		label.setId(1);
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (24.0 * heightScale));
		label.setGravity(Gravity.CENTER);
		label.setPadding((int) (20.0 * widthScale), 0, (int) (20.0 * widthScale), 0);
		banner.addView(label);
		addView(banner);
	}
}
