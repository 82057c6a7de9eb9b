package io.bluemoon.activity.startime;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.StarTimeDTO;

/**
 * Target of the daily star-time alarms that StarTimeAlarmHelper arms. Posts a notification
 * telling that the star time is near; tapping it opens the app. Each AM/PM alarm keeps its own
 * notification id (the alarm's request code).
 */
public class StarTimeAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		StarTimeDTO dto = intent.getParcelableExtra(StarTimeDTO.NAME);
		if (dto == null) {
			return;
		}

		String text = context.getString(R.string.starTimeAlarmNoti, dto.starTimeText,
				StarTimeAlarmHelper.getAlarmOffsetTime(context).min);

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch == null) {
			launch = new Intent();
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context, dto.getRequestCode(), launch,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(android.R.drawable.ic_popup_reminder)
				.setContentTitle(context.getString(R.string.starTime))
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(contentIntent);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(dto.getRequestCode(), builder.build());
	}
}
