package com.admixer;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads the advertising id and its limit-tracking flag from Google Play services, by reflection
 * since the library may be absent, and keeps them in Common. errorCode is -1 when they cannot be
 * read.
 */
class GetAndroidAdIdCommand extends ThreadCommand {
	Context context;

	/**
	 * A listener, if given, is set as the result listener; autoExecute starts the command at once.
	 * A priority of 0 or less keeps the thread's default priority.
	 */
	public GetAndroidAdIdCommand(Context context, OnCommandCompletedListener listener, boolean autoExecute, int priority) {
		this.context = context.getApplicationContext();
		setThreadPriority(priority <= 0 ? -1 : priority);
		if (listener != null)
			setOnCommandResult(listener);
		if (autoExecute)
			execute();
	}

	@Override
	public void handleCommand() {
		try {
			Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
			Method getId = info.getClass().getMethod("getId");
			Method isLimited = info.getClass().getMethod("isLimitAdTrackingEnabled");
			Common.setAndroidAdId((String) getId.invoke(info), (Boolean) isLimited.invoke(info));
			errorCode = 0;
		} catch (Throwable t) {
			Logger.writeLog(Logger.LogLevel.Debug, "Advertising id unavailable : " + t);
			errorCode = -1;
		}
	}
}
