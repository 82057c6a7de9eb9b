package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONObject;

/**
 * One ad network behind the ad views. The views create it by name, init it with the network's
 * server config, load it into their layout and hear its results through AdAdapterListener.
 */
interface AdAdapter {
	interface AdAdapterListener {
		void onAdReceived(String adapterName);

		void onAdReceiveAdFailed(String adapterName, int errorCode, String errorMsg);

		void onInterstitialAdClosed(String adapterName);

		void onInterstitialAdClick(String adapterName);

		void onInterstitialAdShown(String adapterName);

		void onShowedCloseAd(String adapterName, boolean closeButton);

		void onLeaveCloseAd(String adapterName);

		void onLeftClicked(String adapterName);

		void onRightClicked(String adapterName);
	}

	String getAdapterName();

	void initAdapter(Context context, JSONObject adConfig, AdInfo adInfo);

	void setAdAdapterListener(AdAdapterListener listener);

	void setLoadOnly(boolean loadOnly);

	boolean loadAd(Activity activity, RelativeLayout adLayout);

	boolean loadInterstitialAd(Activity activity, RelativeLayout adLayout);

	boolean loadCloseAd(Activity activity, RelativeLayout adLayout);

	void closeAdapter();

	View getView();

	boolean canLoadOnly(boolean isInterstitial);

	boolean canCloseAd(boolean isCloseAd);

	boolean canPopupAd(boolean isInterstitial);

	boolean show();

	boolean show(Activity activity);

	void resume(Activity activity);

	boolean isSupportInterstitialClose();

	JSONObject getAdData();

	/** True once the adapter has reported a load result. */
	boolean checkEventFire();

	/** True once the adapter has reported its interstitial as shown. */
	boolean onShownFired();
}
