package com.admixer;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds the mediation policy and the adapter registry (network name to adapter class). The policy
 * learns the adapters from each server config; before the first one there is no ad context.
 */
public class AdMixerManager {
	static final long DEFAULT_RELOAD_AD_INTERVAL = 60000;
	static final long DEFAULT_INTERSTITIAL_TIMEOUT = 20000;

	static AdMixerManager instance;

	AdMixerPolicy policy = new AdMixerPolicy();
	HashMap<String, String> adapterMap = new HashMap<String, String>();
	long reloadAdInterval = DEFAULT_RELOAD_AD_INTERVAL;
	long interstitialTimeout = DEFAULT_INTERSTITIAL_TIMEOUT;
	String lastErrorMsg;

	public static synchronized AdMixerManager getInstance() {
		if (instance == null)
			instance = new AdMixerManager();
		return instance;
	}

	AdMixerManager() {
		adapterMap.put("cauly", "com.admixer.NewCaulyAdapter");
		adapterMap.put("inmobi", "com.admixer.InmobiAdapter");
		adapterMap.put("shallwe", "com.admixer.ShallWeAdAdapter");
		adapterMap.put("tad", "com.admixer.TAd3Adapter");
		adapterMap.put("admixerrtb", "com.admixer.AdPackAdapter");
	}

	/**
	 * Takes a new server config. "reload_interval" (seconds, 0 for none) and
	 * "interstitial_timeout" (seconds) replace the defaults when present. Answers false when the
	 * policy refuses the config.
	 */
	boolean updateConfig(Context context, JSONObject config) {
		boolean taken = policy.updateConfig(context, adapterMap, config);
		reloadAdInterval = config.optLong("reload_interval", DEFAULT_RELOAD_AD_INTERVAL / 1000) * 1000;
		interstitialTimeout = config.optLong("interstitial_timeout", DEFAULT_INTERSTITIAL_TIMEOUT / 1000) * 1000;
		return taken;
	}

	/** In ms; 0 means banners do not reload. */
	public long getReloadAdInterval() {
		return reloadAdInterval;
	}

	/** In ms. */
	public long getInterstitialTimeout() {
		return interstitialTimeout;
	}

	String getAdapterClassName(String adapterName) {
		return adapterMap.get(adapterName);
	}

	/** Null until a server config has been taken, or when it lists no adapter of that shape. */
	Object getAdContext(String adShapeId) {
		return policy.adContextMap == null ? null : policy.getAdContext(adShapeId);
	}

	void increaseAdSerial(Object adContext) {
		policy.increaseAdSerial(adContext);
	}

	String selectAdapter(Context context, Object adContext) {
		return policy.selectAdapter(context, adContext);
	}

	JSONObject getAdConfig(Object adContext, String adapterName) {
		return policy.getAdConfig(adContext, adapterName);
	}

	void updateLoadResult(Context context, int result, String msg, int loadTime, Object adContext, String adapterName) {
		policy.updateLoadResult(context, result, msg, loadTime, adContext, adapterName);
	}

	void setLastErrorMsg(String msg) {
		lastErrorMsg = msg;
	}
}
