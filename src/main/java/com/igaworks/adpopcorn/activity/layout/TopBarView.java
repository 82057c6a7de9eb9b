/*
 * Builds the menu as a vertical column of scaled width with a light grey background. From the top
 * come a theme-coloured title bar, four rows made by one helper, and a weighted spacer. The spacer
 * pushes a logo strip to the bottom at any screen height. Icons and texts get no image or words
 * here.
 */
package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The slide-out menu that lies under the offerwall and shows when it slides aside. Children by id:
 * 0 title, 1 back icon; rows 2 (lock screen: 3 icon, 4 text, 5 on/off text, 6 on/off icon),
 * 7 (help: 8 icon, 9 text), 10 (contact: 11 icon, 12 text), 13 (PlusLock: 14 icon, 15 text);
 * 16 logo and 17 "powered by" at the bottom.
 */
class TopBarView extends LinearLayout {

	/** Width of the menu, in pixels of the 720-wide design; the offerwall slides this far. */
	static final int MENU_WIDTH = 540;

	/**
	 * Kept as fields because the row, icon and text helpers size their views from them, so they
	 * are set before any helper runs.
	 */
	private final double widthScale;
	private final double heightScale;

	TopBarView(Context context, double widthScale, double heightScale, String themeColorHex) {
		super(context);
		this.widthScale = widthScale;
		this.heightScale = heightScale;
		// At widthScale 1.0 the menu is 540 px wide, and at 0.75 it is 405, the same distance the
		// slide animations move the offerwall.
		setLayoutParams(new FrameLayout.LayoutParams((int) (MENU_WIDTH * widthScale), FrameLayout.LayoutParams.MATCH_PARENT));
		setOrientation(VERTICAL);
		setBackgroundColor(Color.parseColor("#f2f2f2"));

		LinearLayout titleBar = new LinearLayout(context);
		// Ninety-six design pixels, the same height as TopLockBanner.
		titleBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (96.0 * heightScale)));
		titleBar.setOrientation(HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(Color.parseColor(themeColorHex));
		// The back icon is added before the title, so it sits at the left edge.
		ImageView back = icon(context, 1);
		titleBar.addView(back);
		TextView title = text(context, 0, 30);
		title.setTextColor(Color.WHITE);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		titleBar.addView(title);
		addView(titleBar);

		LinearLayout lockRow = row(context, 2, 3, 4);
		TextView lockStatus = text(context, 5, 24);
		// Width 0 with weight 1 fills the space between the row's label and the on/off icon, and
		// right gravity puts the on/off text against that icon.
		lockStatus.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
		lockStatus.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		lockRow.addView(lockStatus);
		lockRow.addView(icon(context, 6));
		addView(lockRow);
		// The help, contact and PlusLock rows are plain icon-plus-text rows.
		addView(row(context, 7, 8, 9));
		addView(row(context, 10, 11, 12));
		addView(row(context, 13, 14, 15));

		View space = new View(context);
		// Height 0 with weight 1 takes all the leftover height, which keeps the bottom strip at
		// the bottom.
		space.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F));
		addView(space);
		LinearLayout bottom = new LinearLayout(context);
		bottom.setOrientation(HORIZONTAL);
		bottom.setGravity(Gravity.CENTER);
		bottom.setPadding(0, 0, 0, (int) (20.0 * heightScale));
		ImageView logo = new ImageView(context);
		logo.setId(16);
		// Logo and "powered by" images are each 126 by 26 design pixels, side by side and centred,
		// above 20 design pixels of padding.
		logo.setLayoutParams(new LinearLayout.LayoutParams((int) (126.0 * widthScale), (int) (26.0 * heightScale)));
		ImageView powered = new ImageView(context);
		powered.setId(17);
		powered.setLayoutParams(new LinearLayout.LayoutParams((int) (126.0 * widthScale), (int) (26.0 * heightScale)));
		bottom.addView(logo);
		bottom.addView(powered);
		addView(bottom);
	}

	private LinearLayout row(Context context, int rowId, int iconId, int textId) {
		LinearLayout row = new LinearLayout(context);
		row.setId(rowId);
		row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (88.0 * heightScale)));
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(0, 0, (int) (20.0 * widthScale), 0);
		// Plain image and text children are not clickable, so a press anywhere on the row goes to
		// the row.
		row.setClickable(true);
		row.addView(icon(context, iconId));
		row.addView(text(context, textId, 26));
		return row;
	}

	private ImageView icon(Context context, int id) {
		ImageView icon = new ImageView(context);
		icon.setId(id);
		// Both sides use widthScale so the icon stays square when the two scales differ; with its
		// margins it spans 20 + 48 + 16 = 84 design pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (48.0 * widthScale), (int) (48.0 * widthScale));
		params.leftMargin = (int) (20.0 * widthScale);
		params.rightMargin = (int) (16.0 * widthScale);
		icon.setLayoutParams(params);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return icon;
	}

	private TextView text(Context context, int id, int size) {
		TextView text = new TextView(context);
		text.setId(id);
		// Raw pixels scaled by height: at heightScale 1.5, the title's 30 becomes 45, a row's 26
		// becomes 39, and the status's 24 becomes 36.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (size * heightScale));
		text.setTextColor(Color.parseColor("#323232"));
		text.setGravity(Gravity.CENTER_VERTICAL);
		return text;
	}
}
