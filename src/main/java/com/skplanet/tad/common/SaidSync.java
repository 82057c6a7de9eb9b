/*
 * Helpers that create, read, persist, broadcast and choose between copies of the ad identifier;
 * each copy is a label plus a timestamp held in deadline. AdSdkContext reads the preference copy
 * and the storage copy, adds one from createSaid, lets oldestSaid pick the winner, and then
 * publishes it through saveSaidLocally and broadcastSaid. A missing preference or intent timestamp
 * defaults to Long.MAX_VALUE, so such a copy never beats a real timestamp.
 */
package com.skplanet.tad.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.skplanet.tad.content.ContentRange;
import com.skplanet.tad.content.ContentWindow;

import java.util.ArrayList;
import java.util.UUID;

public class SaidSync {

	public static final String ACTION_SAID_CHANGED = "com.skplanet.syrupad.action.SAID_CHANGED";

	public static final String EXTRA_SAID = "said";

	public static final String EXTRA_SAID_TIMESTAMP = "said.timestamp";

	/**
	 * Broadcasts the given SAID together with its timestamp and this package
	 * name.
	 */
	public static void broadcastSaid(Context context, ContentWindow said) {
		Intent intent = new Intent();
		intent.setAction(SaidSync.ACTION_SAID_CHANGED);
		intent.putExtra(SaidSync.EXTRA_SAID, said.label);
		intent.putExtra(SaidSync.EXTRA_SAID_TIMESTAMP, said.deadline);
		intent.putExtra("package", context.getPackageName());
		context.sendBroadcast(intent);
		Logger.logValue("[SYNC] sent ACTION_SAID_CHANGED, from : "
				+ context.getPackageName(), said);
	}

	public static void saveSaidLocally(Context context, ContentWindow said) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("com.skplanet.syrupad.said", said.label);
		editor.putLong("com.skplanet.syrupad.said.timestamp", said.deadline);
		// commit writes synchronously, so the preference copy is persisted before AdSdkContext
		// sends the broadcast that follows.
		editor.commit();
		Logger.logValue("[SYNC] saved SAID local", said);
	}

	public static ContentWindow createSaid() {
		ContentWindow said = new ContentWindow();
		said.label = UUID.randomUUID().toString();
		said.deadline = System.currentTimeMillis();
		return said;
	}

	public static ContentWindow readSaidFromIntent(Intent intent) {
		ContentWindow said = new ContentWindow();
		said.label = intent.getStringExtra(EXTRA_SAID);
		// getExtras() must be non-null here; a missing timestamp becomes Long.MAX_VALUE.
		said.deadline = intent.getExtras().getLong(EXTRA_SAID_TIMESTAMP, Long.MAX_VALUE);
		return said;
	}

	public static ContentWindow readSaidLocally(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		ContentWindow said = new ContentWindow();
		said.label = prefs.getString("com.skplanet.syrupad.said", null);
		said.deadline = prefs.getLong("com.skplanet.syrupad.said.timestamp", Long.MAX_VALUE);

		return said;
	}

	public static ContentWindow readSaidFromStorage(Context context) {
		return TadStorage.readSaid(context);
	}

	/**
	 * The smallest timestamp wins, and because the test is strict, ties keep the earlier list
	 * position. Example: [MAX_VALUE, 500, 2000] returns index 1. An empty list makes get(0) throw.
	 */
	public static ContentWindow oldestSaid(ArrayList<ContentWindow> saids) {
		int idx = 0;
		long epoch = Long.MAX_VALUE;

		for (int i = 0; i < saids.size(); i++) {
			if (saids.get(i).deadline < epoch) {
				epoch = saids.get(i).deadline;
				idx = i;
			}
		}

		return saids.get(idx);
	}

	public static ContentRange readAgreementFromStorage(Context context) {
		return TadStorage.readAgreement(context);
	}

}
