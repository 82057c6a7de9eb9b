/*
 * Converts dp to pixels by screen density, adding 0.5 to round, and reads the screen width.
 */
package com.admixer;

import android.content.Context;

class DisplayUtil {
	static int PixelFromDP(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
