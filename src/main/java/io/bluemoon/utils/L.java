/*
 * Writes debug messages to Logcat under one fixed tag.
 */
package io.bluemoon.utils;

import android.util.Log;

/**
 * Debug log.
 */
public class L {
    private static final String TAG = "bluemoon";

    public static void p(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
