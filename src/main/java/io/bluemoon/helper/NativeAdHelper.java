/*
 * Stubs: onSplash does nothing and isAbleNativeAd always returns true.
 */
package io.bluemoon.helper;

import android.content.Context;

public class NativeAdHelper {

    public static void onSplash(Context context) {
    }

    public static boolean isAbleNativeAd(Context context) {
        return true;
    }
}
