package io.bluemoon.socket;

import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.WeakHashMap;

/**
 * Client of the app's usage-log channel (login, page enter/exit, daily retention, trace). The
 * maker's log server can't be had, so each event is written to the device log under the tag
 * "LogClient" instead of a socket. pageExit returns the name that pageEnter recorded.
 */
public class LogClient {
	private static final String TAG = "LogClient";
	private static LogClient instance;

	private final WeakHashMap<Fragment, String> pages = new WeakHashMap<Fragment, String>();

	public static synchronized LogClient getInstance() {
		if (instance == null) instance = new LogClient();
		return instance;
	}

	public void login(String type) {
		send("LOGIN", type);
	}

	public synchronized void pageEnter(Fragment fragment, String name) {
		pages.put(fragment, name);
		send("ENTER", name);
	}

	/** The page name given at pageEnter, or null when the fragment never entered. */
	public synchronized String pageExit(Fragment fragment) {
		String name = pages.remove(fragment);
		send("EXIT", name);
		return name;
	}

	public void retention() {
		send("RETENTION", "");
	}

	public void trace(String name) {
		send("TRACE", name);
	}

	private void send(String event, String value) {
		Log.d(TAG, event + " " + value);
	}
}
