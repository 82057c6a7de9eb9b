package io.bluemoon.helper;

import android.app.Activity;
import android.util.Log;

/**
 * Screen views and events for Google Analytics. The GA tracker is an analytics service that is not
 * part of this build, so every hit is written to the device log under the tag "GA" in the form the
 * tracker would send it (screen name, or category/action/label/value).
 */
public class GAHelper {
	private static final String TAG = "GA";

	/** Starts the activity's session; with sendView the activity's class name is sent as a screen view. */
	public static void activityOnStart(Activity activity, boolean sendView) {
		Log.d(TAG, "start " + activity.getClass().getSimpleName());
		if (sendView) {
			sendView(activity.getClass().getSimpleName());
		}
	}

	public static void activityOnStop(Activity activity) {
		Log.d(TAG, "stop " + activity.getClass().getSimpleName());
	}

	/** The prefix marks the kind of event and is put before the category, e.g. "BASIC_Youtube". */
	public static void sendEvent(String prefix, String category, String action, String label, long value) {
		sendEvent(prefix + category, action, label, value);
	}

	public static void sendEvent(String category, String action, String label, long value) {
		Log.d(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}

	public static void sendView(String screenName) {
		Log.d(TAG, "view " + screenName);
	}
}
