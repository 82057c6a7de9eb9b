package io.bluemoon.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Daily repeating alarms that broadcast to a receiver class. An alarm is found again by its
 * receiver class and request code, so adding the same pair twice replaces the first.
 */
public class AlarmHelper {

	public static void addRepeatAlarm(Context context, Calendar target, Bundle extras, int requestCode,
			Class<? extends BroadcastReceiver> receiver) {
		Intent intent = new Intent(context, receiver);
		if (extras != null) {
			intent.putExtras(extras);
		}
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | immutable());
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, target.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
	}

	public static void removeAlarm(Context context, int requestCode, Class<?> receiver) {
		Intent intent = new Intent(context, receiver);
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_NO_CREATE | immutable());
		if (pi != null) {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pi);
			pi.cancel();
		}
	}

	private static int immutable() {
		return Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
	}
}
