package com.igaworks.adpopcorn.cores.common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The offerwall draws in pixels of a 720 x 1280 design; the scales turn them into this screen's
 * pixels (the short side against 720, the long side against 1280).
 */
public class ScreenInfo {

	private static final double DESIGN_SHORT = 720.0;
	private static final double DESIGN_LONG = 1280.0;

	private static double widthScale = 1.0;
	private static double heightScale = 1.0;

	public static void init(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
		int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		if (shortSide > 0 && longSide > 0) {
			widthScale = shortSide / DESIGN_SHORT;
			heightScale = longSide / DESIGN_LONG;
		}
	}

	public static double getWidthScale() {
		return widthScale;
	}

	public static double getHeightScale() {
		return heightScale;
	}
}
