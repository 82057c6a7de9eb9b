package com.igaworks.adpopcorn.style;

import android.content.Context;

/**
 * Design options an app may set before opening the offerwall: the offerwall's paddings (pixels)
 * and a theme colour (DEFAULT_THEME keeps the built-in green).
 */
public class AdPOPcornStyler {

	public static class OfferWallStyle {
		public int leftPadding = 0;
		public int topPadding = 0;
		public int rightPadding = 0;
		public int bottomPadding = 0;
	}

	public static class ThemeStyle {
		public static final int DEFAULT_THEME = 0;
		public int themeColor = DEFAULT_THEME;
	}

	public static OfferWallStyle offerwall = new OfferWallStyle();
	public static ThemeStyle themeStyle = new ThemeStyle();

	/** Puts the defaults back where an option was cleared, and keeps paddings non-negative. */
	public static void initCustomDesign(Context context) {
		if (offerwall == null) {
			offerwall = new OfferWallStyle();
		}
		if (themeStyle == null) {
			themeStyle = new ThemeStyle();
		}
		offerwall.leftPadding = Math.max(0, offerwall.leftPadding);
		offerwall.topPadding = Math.max(0, offerwall.topPadding);
		offerwall.rightPadding = Math.max(0, offerwall.rightPadding);
		offerwall.bottomPadding = Math.max(0, offerwall.bottomPadding);
	}
}
