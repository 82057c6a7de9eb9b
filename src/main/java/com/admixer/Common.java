package com.admixer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.File;

/**
 * Server addresses and device facts that the requests carry. The config and log URLs hang off the
 * ad server set with setServerUrl; the house-ad URLs come with the server config.
 */
public class Common {
	public static final String PLATFORM = "android";

	static String SERVER_CONFIG_URL;
	static String SERVER_LOG_URL;
	static String HOUSE_AD_IMPRESS_URL;
	static String HOUSE_AD_IMPRESS_RTB_URL;
	static String HOUSE_AD_CLICK_URL;
	static String HOUSE_AD_AP_REQUEST_URL;

	static String androidAdId;
	static Boolean adIdLimited = false;

	/**
	 * The ad server's base URL, e.g. http://host:port, without a trailing slash. A config got from
	 * another server, or on its way, is dropped; setting the same server again keeps it.
	 */
	public static void setServerUrl(String baseUrl) {
		if ((baseUrl + "/admixer/config").equals(SERVER_CONFIG_URL))
			return;
		SERVER_CONFIG_URL = baseUrl + "/admixer/config";
		SERVER_LOG_URL = baseUrl + "/admixer/log";
		ServerConfigLoader loader = ServerConfigLoader.getInstance();
		if (loader.command != null)
			loader.command.cancel();
		loader.command = null;
		loader.configData = null;
	}

	static String getDeviceModel() {
		return Build.MODEL;
	}

	static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected())
				return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		} catch (Throwable t) {
			Logger.writeLog(Logger.LogLevel.Debug, "Network type unavailable : " + t);
		}
		return "none";
	}

	static synchronized void setAndroidAdId(String adId, Boolean limited) {
		androidAdId = adId;
		adIdLimited = limited;
	}

	/** Null until GetAndroidAdIdCommand has read it. */
	static synchronized String getAndroidAdId(Context context) {
		return androidAdId;
	}

	static synchronized Object getAdIdLimited() {
		return adIdLimited;
	}

	/** The folder of cached default ad images; it holds nothing else. */
	static String getDefAdBasePath(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/admixer/defad";
	}

	static String getDefAdFilename(Context context, String url) {
		return getDefAdBasePath(context) + File.separator + Integer.toHexString(url.hashCode());
	}
}
