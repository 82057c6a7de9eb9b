// Stand-in for the InMobi SDK (com.inmobi.sdk): keeps the account id and log level.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {
	public enum LogLevel {
		NONE,
		ERROR,
		DEBUG
	}

	static String accountId;
	static LogLevel logLevel = LogLevel.NONE;

	public static void init(Context context, String accountId) {
		InMobiSdk.accountId = accountId;
	}

	public static void setLogLevel(LogLevel level) {
		logLevel = level;
	}
}
