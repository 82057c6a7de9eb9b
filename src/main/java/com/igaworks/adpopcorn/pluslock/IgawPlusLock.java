package com.igaworks.adpopcorn.pluslock;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The PlusLock lock-screen switch and its saved history, kept in preferences ("pluslock"). The
 * lock screen itself is not part of this program: nothing here draws one, so the history holds
 * what was saved (zeros until something saves more).
 */
public class IgawPlusLock {

	/** Told whether the lock screen is on after activateLockScreen. */
	public interface ActivateCallback {
		void onActivateResult(boolean active);
	}

	/** Told the saved history: unlocks, rewards earned, progress (0-100) to the next reward and whether the gauge shows. */
	public interface HistoryCallback {
		void onHistoryLoaded(String unlockCount, String reward, int progress, boolean gaugeMode);
	}

	private static final String PREFS = "pluslock";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void activateLockScreen(Context context, boolean activate, ActivateCallback callback) {
		prefs(context).edit().putBoolean("active", activate).apply();
		if (callback != null) {
			callback.onActivateResult(activate);
		}
	}

	public static boolean IsActivateLockScreen(Context context) {
		return prefs(context).getBoolean("active", false);
	}

	public static void getPlusLockSavedHistory(Context context, HistoryCallback callback) {
		SharedPreferences p = prefs(context);
		callback.onHistoryLoaded(String.valueOf(p.getInt("unlockCount", 0)), String.valueOf(p.getInt("reward", 0)),
				p.getInt("progress", 0), p.getBoolean("gaugeMode", false));
	}
}
