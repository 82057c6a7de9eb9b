/*
 * Builds the tab strip as a horizontal bar in the theme colour, padded on every side by the same
 * scaled margin. The two outer tabs are single text views that each take an equal weighted share
 * of the width. The middle tab is itself a horizontal container holding a wrap-content label and a
 * hidden red dot. No tab gets words or a text colour here.
 */
package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The three tabs over the lists. Children by id: 0 offers tab, 1 promotion tab (2 its text,
 * 3 its "new" badge), 4 history tab. The layout colours and labels them.
 */
class OfferTabBar extends LinearLayout {

	/**
	 * All sizes are 720-wide design pixels times the scale factors; at both scales 1.0 a portrait
	 * bar is 80 + 2 * 16 = 112 px tall, and a landscape one is 64 + 32 = 96.
	 */
	OfferTabBar(Context context, double widthScale, double heightScale, boolean isLandscape, String themeColorHex) {
		super(context);
		int height = (int) ((isLandscape ? 64.0 : 80.0) * heightScale);
		int margin = (int) (16.0 * widthScale);
		// The height adds the top and bottom padding, so the tabs inside keep the full tab height.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height + 2 * margin));
		setOrientation(HORIZONTAL);
		setPadding(margin, margin, margin, margin);
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
		// themeColorHex must be a colour such as "#rrggbb".
		setBackgroundColor(Color.parseColor(themeColorHex));

		addView(tabText(context, 0, heightScale, true));

		LinearLayout promotionTab = new LinearLayout(context);
		promotionTab.setId(1);
		// Width 0 with weight 1, like the two outer tabs, splits the bar into three equal thirds.
		promotionTab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
		promotionTab.setOrientation(HORIZONTAL);
		promotionTab.setGravity(Gravity.CENTER);
		// The label wraps its text, so the badge sits right after it and the container's centre
		// gravity centres both together.
		promotionTab.addView(tabText(context, 2, heightScale, false));
		ImageView badge = new ImageView(context);
		badge.setId(3);
		int badgeSize = (int) (14.0 * widthScale);
		LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(badgeSize, badgeSize);
		badgeParams.leftMargin = (int) (6.0 * widthScale);
		badge.setLayoutParams(badgeParams);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(Color.parseColor("#ff3b30"));
		badge.setImageDrawable(dot);
		// GONE takes no room, so the label stays centred until the dot is shown.
		badge.setVisibility(GONE);
		promotionTab.addView(badge);
		addView(promotionTab);

		addView(tabText(context, 4, heightScale, true));
	}

	private static TextView tabText(Context context, int id, double heightScale, boolean weighted) {
		TextView text = new TextView(context);
		text.setId(id);
		text.setLayoutParams(weighted ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		text.setGravity(Gravity.CENTER);
		// Raw pixels scaled by height and truncated: at heightScale 1.3 the size is 26 * 1.3 =
		// 33.8, which becomes 33 px, whatever the user's font scale.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (26.0 * heightScale));
		text.setSingleLine(true);
		return text;
	}
}
