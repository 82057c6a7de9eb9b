/*
 * Reads the display metrics of the context's resources to turn dp into pixels and to report screen
 * and status-bar sizes.
 */
package io.bluemoon.utils;

import android.content.Context;

public class DimUtil {

    public static float getDensity(Context context) {
        // Pixels per dp, e.g. 2.0 on an xhdpi screen.
        return context.getResources().getDisplayMetrics().density;
    }

    public static float getPxByDp(Context context, float dp) {
        // E.g. 25dp at density 3.0 gives 75.0px; the float is left for the caller to round or
        // truncate.
        return dp * getDensity(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The system status bar's height, or 25dp when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the name is not found, hence the id > 0 test; the fallback
        // at density 2.0 gives 50px.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : (int) getPxByDp(context, 25);
    }
}
