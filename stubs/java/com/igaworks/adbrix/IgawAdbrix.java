package com.igaworks.adbrix;

import android.util.Log;

/**
 * Stand-in for the IGAWorks Adbrix analytics SDK's IgawAdbrix (analytics service, not rebuilt):
 * retention events are written to the log only; nothing is sent anywhere.
 */
public class IgawAdbrix {

    private static final String TAG = "IgawAdbrix";

    public static void retention(String activityName) {
        Log.d(TAG, "retention " + activityName);
    }
}
