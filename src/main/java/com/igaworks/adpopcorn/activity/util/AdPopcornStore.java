package com.igaworks.adpopcorn.activity.util;

import android.content.Context;

/**
 * The offerwall's saved flags, in preferences: "completeFlag" and "participateFlag" (by campaign
 * key, read by the layout), pending install conversions, the list filter and the PlusLock guide.
 */
public class AdPopcornStore {

	private static final String COMPLETE = "completeFlag";
	private static final String PARTICIPATE = "participateFlag";
	private static final String CONVERSION = "conversion";
	private static final String SETTINGS = "adpopcornSettings";

	private static final AdPopcornStore instance = new AdPopcornStore();

	public static AdPopcornStore getInstance() {
		return instance;
	}

	public void setCompleteFlag(Context context, String campaignKey) {
		context.getSharedPreferences(COMPLETE, Context.MODE_PRIVATE).edit().putBoolean(campaignKey, true).apply();
	}

	public void removeCompleteFlag(Context context, String campaignKey) {
		context.getSharedPreferences(COMPLETE, Context.MODE_PRIVATE).edit().remove(campaignKey).apply();
	}

	public void setParticipateFlag(Context context, String campaignKey) {
		context.getSharedPreferences(PARTICIPATE, Context.MODE_PRIVATE).edit().putBoolean(campaignKey, true).apply();
	}

	/** Keeps an install campaign's check url, auth key and signature, to confirm the install later. */
	public void saveConversion(Context context, String checkUrl, String authKey, String sign, String campaignKey) {
		context.getSharedPreferences(CONVERSION, Context.MODE_PRIVATE).edit()
				.putString(campaignKey, checkUrl + "\n" + authKey + "\n" + sign).apply();
	}

	/** The campaign type filter of the list request; "" lists all. */
	public String getListFilter(Context context) {
		return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString("listFilter", "");
	}

	/** True until the PlusLock guide has been shown once. */
	public boolean shouldShowUseGuide(Context context) {
		return !context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getBoolean("useGuideShown", false);
	}

	public void setUseGuideShown(Context context) {
		context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit().putBoolean("useGuideShown", true).apply();
	}
}
