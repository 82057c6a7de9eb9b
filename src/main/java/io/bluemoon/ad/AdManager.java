package io.bluemoon.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.admixer.AdInfo;
import com.admixer.AdView;
import com.admixer.Common;
import com.admixer.InterstitialAd;
import com.admixer.InterstitialAdListener;
import com.daltator.fandomMainLibrary.R;
import com.skplanet.tad.common.AdSdkContext;

import java.util.WeakHashMap;

/**
 * The app's bridge to the ad SDK: a banner for each activity that asks for one, paused, resumed and
 * dropped with it, and one interstitial that is loaded ahead and shown on demand. Ad settings the
 * app keeps are read with getSp.
 */
public class AdManager {
	static final String PREF_NAME = "AdManager";

	/**
	 * The ad servers' address (AdMixer's and the T ad SDK's); read from R.string.admixer_server_url
	 * and R.string.tad_server_url when not set.
	 */
	public static String serverUrl;

	private static AdManager instance;

	private final WeakHashMap<Activity, AdView> banners = new WeakHashMap<>();
	private InterstitialAd interstitialAd;
	private Activity interstitialActivity;

	public static synchronized AdManager getInstance() {
		if (instance == null)
			instance = new AdManager();
		return instance;
	}

	private static AdInfo adInfo(Context context) {
		Common.setServerUrl(serverUrl != null ? serverUrl : context.getString(R.string.admixer_server_url));
		String tadUrl = serverUrl != null ? serverUrl : context.getString(R.string.tad_server_url);
		AdSdkContext tad = AdSdkContext.getInstance(context.getApplicationContext());
		tad.adRequestUrl = tadUrl + "/tad/ad_request";
		tad.adPolicyUrl = tadUrl + "/tad/policy";
		tad.adEventUrl = tadUrl + "/tad/logger";
		return new AdInfo(context.getString(R.string.admixer_ax_key));
	}

	/** A new banner for the activity; it loads once it is shown in the activity's window. */
	public View bindAd(Activity activity) {
		AdView adView = new AdView(activity);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.setAdInfo(adInfo(activity), activity);
		banners.put(activity, adView);
		return adView;
	}

	public void onResume(Activity activity) {
		AdView adView = banners.get(activity);
		if (adView != null)
			adView.resume();
	}

	public void onPause(Activity activity) {
		AdView adView = banners.get(activity);
		if (adView != null)
			adView.pause();
	}

	public void onDestroy(Activity activity) {
		AdView adView = banners.remove(activity);
		if (adView != null)
			adView.pause();
		if (interstitialActivity == activity && interstitialAd != null) {
			interstitialAd.stopInterstitial();
			interstitialAd = null;
			interstitialActivity = null;
		}
	}

	public int getSp(Context context, String key, int defValue) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public boolean getSp(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	/** Starts loading an interstitial to show later; one that was loading or loaded is dropped. */
	public void interstitialAdLoad(Activity activity) {
		if (interstitialAd != null)
			interstitialAd.stopInterstitial();

		final InterstitialAd ad = new InterstitialAd(activity);
		ad.setInterstitialAdListener(new InterstitialAdListener() {
			public void onInterstitialAdReceived(String adapterName, InterstitialAd interstitialAd) {
			}

			public void onInterstitialAdFailedToReceive(int errorCode, String message, InterstitialAd failed) {
				// Nothing to show: the next show call loads again.
				if (interstitialAd == failed) {
					interstitialAd = null;
					interstitialActivity = null;
				}
			}

			public void onInterstitialAdClosed(InterstitialAd interstitialAd) {
			}

			public void onInterstitialAdShown(String adapterName, InterstitialAd interstitialAd) {
			}

			public void onLeftClicked(String adapterName, InterstitialAd interstitialAd) {
			}

			public void onRightClicked(String adapterName, InterstitialAd interstitialAd) {
			}
		});
		interstitialAd = ad;
		interstitialActivity = activity;
		ad.setAdInfo(adInfo(activity), activity);
		ad.loadInterstitial();
	}

	/**
	 * Shows the loaded interstitial and loads the next one. While one is still loading it is left
	 * to finish.
	 */
	public void interstitialAdShowAndReload(Activity activity) {
		if (interstitialAd == null || interstitialAd.showInterstitial())
			interstitialAdLoad(activity);
	}
}
