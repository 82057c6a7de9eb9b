/*
 * Helpers that build the shared dialog look in code, with every size given in design pixels and
 * scaled to the screen width by px. create makes the window and the box, which box later fetches
 * back. text and button make the views the dialogs put into that box.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.ScreenInfo;

/** The look the offerwall's dialogs share: a white rounded box in the middle of a dimmed window. */
public final class DialogFrame {

	static final int THEME_GREEN = Color.parseColor("#ff59c079");

	private DialogFrame() {
	}

	/** The dimmed window with the box; the box is returned's only child (a vertical LinearLayout). */
	public static FrameLayout create(Context context, boolean landscape) {
		FrameLayout root = new FrameLayout(context);
		// Semi-transparent black behind the box dims whatever lies under the dialog.
		root.setBackgroundColor(Color.parseColor("#99000000"));
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		int pad = px(24);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(px(12));
		box.setBackgroundDrawable(bg);
		// The width is 900 design pixels in landscape and 640 in portrait. At a width scale of
		// 1.5, portrait becomes 960 pixels, with the cast dropping any fraction.
		int width = (int) ((landscape ? 900 : 640) * ScreenInfo.getWidthScale());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		root.addView(box, params);
		return root;
	}

	public static LinearLayout box(FrameLayout root) {
		// Relies on create having added the box as the only child; for any other FrameLayout this
		// fails the cast or returns null.
		return (LinearLayout) root.getChildAt(0);
	}

	public static TextView text(Context context, String text, int sizePx, int color, Typeface typeface) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(color);
		// Sizes are in scaled pixels, not sp, so text follows the screen width and not the user's
		// font size setting.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(sizePx));
		if (typeface != null) {
			view.setTypeface(typeface);
		}
		return view;
	}

	/** A coloured button (pressed, it darkens) that runs the click and nothing else. */
	public static Button button(Context context, int id, String text, int color, View.OnClickListener click) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(26));
		android.graphics.drawable.StateListDrawable states = new android.graphics.drawable.StateListDrawable();
		GradientDrawable pressed = new GradientDrawable();
		pressed.setColor(darker(color));
		pressed.setCornerRadius(px(8));
		GradientDrawable normal = new GradientDrawable();
		normal.setColor(color);
		normal.setCornerRadius(px(8));
		// The pressed state goes in before the empty state set, because a StateListDrawable takes
		// the first match and the empty set matches every state.
		states.addState(new int[]{android.R.attr.state_pressed}, pressed);
		states.addState(new int[]{}, normal);
		button.setBackgroundDrawable(states);
		button.setOnClickListener(click);
		// Width 0 with weight 1 makes the buttons in one row share its width equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, px(72), 1.0F);
		params.leftMargin = px(6);
		params.rightMargin = px(6);
		button.setLayoutParams(params);
		return button;
	}

	static int darker(int color) {
		// Each channel keeps three quarters, rounded down, and alpha is dropped to opaque: a
		// channel of 200 becomes 150, and one of 89 becomes 66.
		return Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
	}

	public static int px(double designPx) {
		return (int) (designPx * ScreenInfo.getWidthScale());
	}
}
