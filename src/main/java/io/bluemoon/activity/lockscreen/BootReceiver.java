package io.bluemoon.activity.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.bluemoon.activity.lockscreen.factory.LockScreenHelper;
import io.bluemoon.activity.startime.StarTimeAlarmHelper;

/**
 * After a reboot: arms the star-time alarms again (alarms do not survive it) and starts
 * ScreenService again when the lock screen is switched on.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			return;
		}
		StarTimeAlarmHelper.reloadAllAlarm(context);
		if (LockScreenHelper.isActive(context)) {
			context.startService(new Intent(context, ScreenService.class));
		}
	}
}
