package com.admixer;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Downloads the server config (the adapters, their portions and keys, the default ad) and tells
 * the listening ad views when it is ready or has failed. The config is kept for the process; a
 * failed download is tried again at the next load.
 */
public class ServerConfigLoader implements Command.OnCommandCompletedListener {
	public interface ServerConfigListener {
		void onServerConfigReady();

		void onServerConfigFailed();
	}

	static ServerConfigLoader instance;

	Context context;
	JSONObject configData;
	long RTBCloseButtonDelay;
	boolean isAdViewReloading;
	boolean notifyListeners;
	JSONCommand command;
	final ArrayList<ServerConfigListener> listeners = new ArrayList<ServerConfigListener>();

	public static synchronized ServerConfigLoader getInstance() {
		if (instance == null)
			instance = new ServerConfigLoader();
		return instance;
	}

	void init(Context context) {
		this.context = context.getApplicationContext();
	}

	void addServerConfigListener(ServerConfigListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	void removeServerConfigListener(ServerConfigListener listener) {
		listeners.remove(listener);
	}

	boolean needDownloadServerConfig() {
		return configData == null;
	}

	void setAdViewReloading(boolean reloading) {
		isAdViewReloading = reloading;
	}

	JSONObject getConfigData() {
		return configData;
	}

	/**
	 * Starts one download; while it runs further calls only join it. With notifyListeners false
	 * the listeners are not told the result.
	 */
	void startDownload(String axKey, boolean notifyListeners, int threadPriority) {
		this.notifyListeners |= notifyListeners;
		if (command != null)
			return;

		command = new JSONCommand(context, Common.SERVER_CONFIG_URL + "?ax_key=" + axKey
				+ "&platform=" + Common.PLATFORM + "&sdk_version=1.3.11"
				+ "&os_version=" + Common.getOSVersion());
		command.setThreadPriority(threadPriority);
		command.setOnCommandResult(this);
		command.execute();
	}

	public void onCommandCompleted(Command cmd) {
		JSONCommand result = command;
		command = null;
		boolean ready = result.getErrorCode() == 0 && result.getBody() != null
				&& AdMixerManager.getInstance().updateConfig(context, result.getBody());
		if (ready) {
			JSONObject body = result.getBody();
			configData = body;
			Common.HOUSE_AD_IMPRESS_URL = body.optString("house_ad_impress_url", Common.HOUSE_AD_IMPRESS_URL);
			Common.HOUSE_AD_IMPRESS_RTB_URL = body.optString("house_ad_impress_rtb_url", Common.HOUSE_AD_IMPRESS_RTB_URL);
			Common.HOUSE_AD_CLICK_URL = body.optString("house_ad_click_url", Common.HOUSE_AD_CLICK_URL);
			Common.HOUSE_AD_AP_REQUEST_URL = body.optString("house_ad_ap_request_url", Common.HOUSE_AD_AP_REQUEST_URL);
			RTBCloseButtonDelay = body.optLong("rtb_close_button_delay", RTBCloseButtonDelay);
		} else {
			Logger.writeLog(Logger.LogLevel.Warn, "Server config failed : " + result.getErrorMsg());
		}

		if (!notifyListeners)
			return;
		notifyListeners = false;
		for (ServerConfigListener listener : new ArrayList<ServerConfigListener>(listeners)) {
			if (ready)
				listener.onServerConfigReady();
			else
				listener.onServerConfigFailed();
		}
	}
}
