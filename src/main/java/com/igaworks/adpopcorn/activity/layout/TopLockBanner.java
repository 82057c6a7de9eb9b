/*
 * Builds the bar as a theme-coloured RelativeLayout with three square icons, each a filled shape
 * with a white outline. The menu icon is pinned to the left and the close icon to the right. The
 * lock switch is anchored left of the close icon's id, so that id and the switch's position are
 * tied. Only the switch's visibility depends on whether PlusLock is integrated.
 */
package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The bar over the tabs of the full-screen offerwall. Children by id: 0 menu icon (left),
 * 1 lock-screen switch (shown with PlusLock), 2 close icon (right).
 */
class TopLockBanner extends RelativeLayout {

	TopLockBanner(Context context, double widthScale, double heightScale, boolean isPlusLockIntegrated, boolean lockScreenActive, String themeColorHex) {
		super(context);
		// Sized with LinearLayout params, 96 design pixels tall, as a child of a vertical
		// LinearLayout.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (96.0 * heightScale)));
		setBackgroundColor(Color.parseColor(themeColorHex));
		// At widthScale 1.5 each icon is 84 px square, and each margin is 30 px.
		int size = (int) (56.0 * widthScale);
		int margin = (int) (20.0 * widthScale);

		ImageView menu = new ImageView(context);
		menu.setId(0);
		menu.setContentDescription("menu");
		menu.setImageDrawable(shape(GradientDrawable.RECTANGLE, Color.WHITE));
		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(size, size);
		menuParams.addRule(ALIGN_PARENT_LEFT);
		menuParams.addRule(CENTER_VERTICAL);
		menuParams.leftMargin = margin;
		addView(menu, menuParams);

		ImageView close = new ImageView(context);
		close.setId(2);
		close.setContentDescription("close");
		close.setImageDrawable(shape(GradientDrawable.OVAL, Color.parseColor("#333333")));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(size, size);
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		closeParams.addRule(CENTER_VERTICAL);
		closeParams.rightMargin = margin;
		addView(close, closeParams);

		ImageView lock = new ImageView(context);
		lock.setId(1);
		// Set through the static showLockState, so the switch can be recoloured later without
		// rebuilding the bar.
		showLockState(lock, lockScreenActive);
		RelativeLayout.LayoutParams lockParams = new RelativeLayout.LayoutParams(size, size);
		lockParams.addRule(LEFT_OF, 2);
		lockParams.addRule(CENTER_VERTICAL);
		lockParams.rightMargin = margin;
		addView(lock, lockParams);
		// Nothing is anchored to the switch, so hiding it with GONE moves no other icon.
		lock.setVisibility(isPlusLockIntegrated ? VISIBLE : GONE);
	}

	/** The switch shows green while the lock screen is on, grey while it is off. */
	static void showLockState(ImageView lock, boolean lockScreenActive) {
		// True gives a green dot described "lock screen on"; false gives a grey dot described
		// "lock screen off", the text accessibility services read.
		lock.setImageDrawable(shape(GradientDrawable.OVAL, Color.parseColor(lockScreenActive ? "#4cd964" : "#b0b0b0")));
		lock.setContentDescription(lockScreenActive ? "lock screen on" : "lock screen off");
	}

	private static GradientDrawable shape(int shape, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(shape);
		drawable.setColor(color);
		// The outline is a fixed 2 raw pixels, unscaled, so it looks thinner on denser screens.
		drawable.setStroke(2, Color.WHITE);
		return drawable;
	}
}
