package io.bluemoon.helper;

import android.app.Activity;
import android.os.SystemClock;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.DialogUtil;

/**
 * "Press back again to exit": the first back press only shows a toast; a second one within
 * EXIT_INTERVAL_MS lets the activity leave.
 */
public class FinishHelper {
	static final long EXIT_INTERVAL_MS = 2000;
	private static long lastBackPressed = -EXIT_INTERVAL_MS;

	/** True when the activity may leave now. */
	public static boolean onBackPressed(Activity activity) {
		long now = SystemClock.elapsedRealtime();
		if (now - lastBackPressed < EXIT_INTERVAL_MS) {
			lastBackPressed = -EXIT_INTERVAL_MS;
			return true;
		}
		lastBackPressed = now;
		DialogUtil.getInstance().showToast(activity, R.string.pressBackAgainToExit);
		return false;
	}
}
