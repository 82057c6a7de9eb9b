/*
 * Builds and posts one notification when run is called. It uses the application context so it can
 * be called from a receiver, it creates the shared channel first on API 26 and later, and it wraps
 * the DTO's intent in a PendingIntent keyed by notiID.
 */
package io.bluemoon.gcm.noti;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.NotificationCommonDTO;

/**
 * Posts one system notification from a NotificationCommonDTO: its title and text, under its
 * notiID (a later one with the same id replaces it), opening the DTO's intent when tapped.
 */
public class NotificationCommonController implements Runnable {
	/**
	 * Every notification from this class goes to this one channel.
	 */
	static final String CHANNEL_ID = "fandom";

	private final Context context;
	private final NotificationCommonDTO dto;

	public NotificationCommonController(Context context, NotificationCommonDTO dto) {
		this.context = context.getApplicationContext();
		this.dto = dto;
	}

	@Override
	public void run() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel that already exists does not make a second one, so this is
			// repeated on each run.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(dto.title)
				.setContentText(dto.text)
				.setAutoCancel(true);
		if (dto.intent != null) {
			// The DTO's intent is copied before the flag is added; FLAG_ACTIVITY_NEW_TASK is
			// needed because the start does not come from an activity.
			Intent intent = new Intent(dto.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Using notiID as the request code keeps one PendingIntent per id, and
			// FLAG_UPDATE_CURRENT refreshes its extras; FLAG_IMMUTABLE exists from API 23.
			int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
			builder.setContentIntent(PendingIntent.getActivity(context, dto.notiID, intent, flags));
		}
		// getNotification is the older name for build; the same notiID replaces the earlier
		// notification.
		manager.notify(dto.notiID, builder.getNotification());
	}
}
