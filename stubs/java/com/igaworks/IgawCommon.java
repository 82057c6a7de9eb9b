package com.igaworks;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the IGAWorks analytics SDK's IgawCommon (analytics service, not rebuilt): session
 * starts and ends are written to the log only; nothing is sent anywhere.
 */
public class IgawCommon {

    private static final String TAG = "IgawCommon";

    public static void startSession(Activity activity) {
        Log.d(TAG, "startSession " + activity.getClass().getSimpleName());
    }

    public static void endSession() {
        Log.d(TAG, "endSession");
    }
}
