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

	/** The options are read as they are set; there is nothing to work out before the offerwall opens. */
	public static void initCustomDesign(Context context) {
	}
}
