package io.bluemoon.activity.startime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.NotificationCommonDTO;
import io.bluemoon.db.dto.StarTimeDTO;
import io.bluemoon.gcm.noti.NotificationCommonController;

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
		NotificationCommonDTO noti = new NotificationCommonDTO(context, context.getString(R.string.starTime), text, 0,
				dto.getRequestCode());
		noti.intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

		new NotificationCommonController(context, noti).run();
	}
}
