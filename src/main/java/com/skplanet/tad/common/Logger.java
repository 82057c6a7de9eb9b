/*
 * Every method except notice goes through print, which compares its fixed priority with the shared
 * level. The helpers differ only in their priority and in the prefix put before the text. With the
 * default level Log.WARN, anything below WARN is dropped: verbose, debug, log, info, trace,
 * network and the policy helpers. Only warn, error and notice print.
 */
package com.skplanet.tad.common;

import android.util.Log;

import com.skplanet.tad.content.ContentRange;
import com.skplanet.tad.content.ContentWindow;

/**
 * SDK log over android.util.Log. The level is the lowest android.util.Log priority printed
 * (Log.VERBOSE .. Log.ERROR, higher values print nothing); it is shared by every SDK instance.
 * notice() always prints.
 */
public class Logger {

	private static final String TAG = "TAD";

	private static int level = Log.WARN;

	public static void setLevel(int value) {
		level = value;
	}

	/**
	 * Another name for setLevel; both take an android.util.Log priority.
	 */
	public static void setLogLevel(int value) {
		setLevel(value);
	}

	private static void print(int priority, String msg) {
		// Example: after setLevel(Log.DEBUG), debug prints because 3 >= 3, while verbose (2) does
		// not.
		if (priority >= level) {
			// String.valueOf turns a null message into the text "null" instead of failing.
			Log.println(priority, TAG, String.valueOf(msg));
		}
	}

	public static void verbose(String msg) {
		print(Log.VERBOSE, msg);
	}

	public static void debug(String msg) {
		print(Log.DEBUG, msg);
	}

	public static void log(String msg) {
		print(Log.DEBUG, msg);
	}

	public static void info(String msg) {
		print(Log.INFO, msg);
	}

	public static void warn(String msg) {
		print(Log.WARN, msg);
	}

	public static void error(String msg) {
		print(Log.ERROR, msg);
	}

	public static void notice(String msg) {
		// Skips print, so it always logs at WARN priority whatever the level is.
		Log.println(Log.WARN, TAG, String.valueOf(msg));
	}

	public static void trace(String method, String msg) {
		print(Log.VERBOSE, method + "() " + msg);
	}

	public static void network(String url, String body) {
		print(Log.DEBUG, "[NET] " + url + " " + body);
	}

	public static void policy(String msg) {
		print(Log.DEBUG, "[POLICY] " + msg);
	}

	public static void policyDenied(String msg) {
		print(Log.INFO, "[POLICY DENIED] " + msg);
	}

	public static void policyDump(String msg) {
		print(Log.VERBOSE, "[POLICY DUMP] " + msg);
	}

	public static void logValue(String prefix, ContentWindow said) {
		// A null window logs as "null"; otherwise its label and deadline are joined with " @".
		print(Log.DEBUG, prefix + (said == null ? "null" : said.label + " @" + said.deadline));
	}

	public static void logSaid(String prefix, ContentWindow said) {
		logValue(prefix, said);
	}

	public static void logValue(String prefix, ContentRange terms) {
		print(Log.DEBUG, prefix + (terms == null ? "null" : terms.rank + " @" + terms.expiresAt));
	}
}
