/*
 * Static wrapper over Android Log that writes every message under one tag and drops any message
 * more detailed than the process-wide logLevel.
 */
package com.admixer;

import android.util.Log;

public class Logger {
	static final String TAG = "AdMixer";
	static LogLevel logLevel = LogLevel.Warn;

	public static void setLogLevel(LogLevel level) {
		logLevel = level;
	}
	
	public static LogLevel getLogLevel() {
		return logLevel;
	}

	public static void writeLog(LogLevel level, String msg) {
		// Passes when the message level's ordinal is at most the configured one: the default Warn
		// writes Error and Warn and drops Info, Debug and Verbose.
		if(logLevel.ordinal() >= level.ordinal()) {
			switch(level) {
			case Error:
				Log.e(TAG, msg);
				break;
			case Warn:
				Log.w(TAG, msg);
				break;
			case Info:
				Log.i(TAG, msg);
				break;
				
			case Debug:
				Log.d(TAG, msg);
				break;
				
			case Verbose:
				Log.v(TAG, msg);
				break;
				
			default:
				Log.d(TAG, msg);
				break;
			}
		}
	}
	/**
	 * Declaration order sets the filtering order used by writeLog.
	 */
	public enum LogLevel {
		None,
		Error,
		Warn,
		Info,
		Debug,
		Verbose
	}
}
