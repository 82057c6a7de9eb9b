/*
 * Subclasses report through the protected fire methods. Each one calls the listener only when it
 * is set, so events before setAdAdapterListener are dropped. The two flags isResultFired and
 * isShownFired are set before that null check and are what checkEventFire and onShownFired return.
 * Nothing in this class ever clears them.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONObject;

/**
 * Keeps what initAdapter hands over and sends events to the listener under getAdapterName().
 * appCode is the network's "app_code" from the server config; without it an adapter does not
 * load. Optional abilities default to off.
 */
abstract class BaseAdAdapter implements AdAdapter {
	Context context;
	JSONObject adConfig;
	AdInfo adInfo;
	String appCode;
	boolean loadOnly;
	AdAdapterListener listener;
	boolean isResultFired;
	boolean isShownFired;

	public void initAdapter(Context context, JSONObject adConfig, AdInfo adInfo) {
		this.context = context;
		this.adConfig = adConfig;
		this.adInfo = adInfo;
		// optString gives an empty string for a missing key, so an absent or empty app_code both
		// end as null.
		String code = adConfig.optString("app_code");
		appCode = code.length() > 0 ? code : null;
	}

	public void setAdAdapterListener(AdAdapterListener listener) {
		this.listener = listener;
	}

	public void setLoadOnly(boolean loadOnly) {
		this.loadOnly = loadOnly;
	}

	public boolean loadCloseAd(Activity activity, RelativeLayout adLayout) {
		return false;
	}

	public void closeAdapter() {
	}

	public View getView() {
		return null;
	}

	public boolean canLoadOnly(boolean isInterstitial) {
		return false;
	}

	public boolean canCloseAd(boolean isCloseAd) {
		return false;
	}

	public boolean canPopupAd(boolean isInterstitial) {
		return false;
	}

	public boolean show() {
		return false;
	}

	public boolean show(Activity activity) {
		return false;
	}

	public void resume(Activity activity) {
	}

	public boolean isSupportInterstitialClose() {
		return false;
	}

	public JSONObject getAdData() {
		return null;
	}

	public boolean checkEventFire() {
		return isResultFired;
	}

	public boolean onShownFired() {
		return isShownFired;
	}

	/**
	 * Does nothing here; a subclass may override it.
	 */
	void reload() {
	}

	protected void fireOnAdReceived() {
		// The flag is set even with no listener, so checkEventFire still reports that a result
		// came.
		isResultFired = true;
		if (listener != null)
			listener.onAdReceived(getAdapterName());
	}

	protected void fireOnAdReceiveAdFailed(int errorCode, String errorMsg) {
		isResultFired = true;
		if (listener != null)
			listener.onAdReceiveAdFailed(getAdapterName(), errorCode, errorMsg);
	}

	protected void fireOnInterstitialAdShown() {
		// As with results, the shown flag is set whether or not a listener is attached.
		isShownFired = true;
		if (listener != null)
			listener.onInterstitialAdShown(getAdapterName());
	}

	/**
	 * Closing, clicking and the close-ad events below set no flag.
	 */
	protected void fireOnInterstitialAdClosed() {
		if (listener != null)
			listener.onInterstitialAdClosed(getAdapterName());
	}

	protected void fireOnInterstitialAdClick() {
		if (listener != null)
			listener.onInterstitialAdClick(getAdapterName());
	}

	protected void fireOnCloseAdShown(boolean closeButton) {
		if (listener != null)
			listener.onShowedCloseAd(getAdapterName(), closeButton);
	}

	protected void fireOnLeaveCloseAd() {
		if (listener != null)
			listener.onLeaveCloseAd(getAdapterName());
	}

	protected void fireOnLeftClicked() {
		if (listener != null)
			listener.onLeftClicked(getAdapterName());
	}

	protected void fireOnRightClicked() {
		if (listener != null)
			listener.onRightClicked(getAdapterName());
	}
}
