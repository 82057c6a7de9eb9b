/*
 * Runs interstitial ads on top of BaseAdView and relays each adapter event to a listener that is
 * held only weakly. loadModule records the adapter being loaded and starts the load timeout timer.
 * The adapter is then loaded through loadInterstitialAd, shown with showIntersitial, and closed
 * either by the caller or by the adapter itself. closeFired makes sure the listener hears at most
 * one close for each time an ad is shown.
 */
package com.admixer;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

class InterstitialAdView extends BaseAdView {
	/**
	 * The view does not keep the listener alive. Every fire method checks both the reference and
	 * its referent, so events are silently dropped once the listener has been collected.
	 */
	WeakReference<InterstitialAdListener> listener;
	/**
	 * Set by the first close notification and cleared in onInterstitialAdShown, so duplicate
	 * closes for the same showing are swallowed.
	 */
	boolean closeFired = false;

	public InterstitialAdView(Context context) {
		super(context);
		isInterstitial = true;
	}

	public void setAdViewListener(InterstitialAdListener listener) {
		this.listener = new WeakReference<InterstitialAdListener>(listener);
	}

	public void stopInterstitial() {
		// Stops the pending load first, then releases the adapter that was still loading.
		stopLoad(false);
		closeLastAdapter();
	}

	/**
	 * Returns false when no adapter has become current; otherwise returns whatever the adapter's
	 * show reports.
	 */
	public boolean showIntersitial() {
		if (currentAdapter == null)
			return false;
		
		return currentAdapter.show();
	}

	public void closeInterstitial() {
		if (currentAdapter == null)
			return;
		
		// Closing does nothing unless the adapter both supports it and has already reported being
		// shown.
		if(currentAdapter.isSupportInterstitialClose() && currentAdapter.onShownFired()) {
			Logger.writeLog(Logger.LogLevel.Debug, "Interstitial Ad will closed ( " + currentAdapter + " )");
			// interstitial AD 의 close 지원.
			currentAdapter.closeAdapter();
			// Goes through the same path as an adapter-initiated close, so closeFired stops a
			// second callback if the adapter also reports the close.
			onInterstitialAdClosed(currentAdapter.getAdapterName());	
		}
	}

	@Override
	protected boolean loadAdapter(AdAdapter adp, Activity baseActivity) {
		// Interstitial adapters are driven through loadInterstitialAd rather than the banner path,
		// with this view passed along.
		return adp.loadInterstitialAd(baseActivity, this);
	}

	@Override
	protected void initAdControl() {
	}

	@Override
	protected void fireOnAdFailedToReceive(int errorCode, String message) {
		if (listener != null) {
			InterstitialAdListener inst = listener.get();
			if (inst != null)
				inst.onInterstitialAdFailedToReceive(errorCode, message, null);
		}
	}

	@Override
	protected void fireOnAdClicked(String adapter) {

	}

	@Override
	protected void fireOnAdReceived(String adapter) {
		if (listener != null) {
			InterstitialAdListener inst = listener.get();
			if (inst != null)
				inst.onInterstitialAdReceived(adapter, null);
		}
	}

	protected void fireOnInterstitialAdShown(String adapter) {
		if (listener != null) {
			InterstitialAdListener inst = listener.get();
			if (inst != null)
				inst.onInterstitialAdShown(adapter, null);
		}
	}

	@Override
	protected void closeLastAdapter() {
		// Releases loadingAdapter, not currentAdapter, and drops the reference to it.
		closeAdapter(loadingAdapter, this);
		loadingAdapter = null;
	}

	@Override
	protected AdAdapter loadModule() {
		// Clears the failure flag before each new attempt.
		isInterstitialFailed = false;
		loadingAdapter = super.loadModule();
		if(loadingAdapter != null) {
			// The timestamp and timeout timer are set only when the base class produced an
			// adapter; a null result returns without starting a timer.
			startLoadTime = System.currentTimeMillis();
			startLoadTimeoutTimer();
		}
		return loadingAdapter;
	}

	@Override
	public void onInterstitialAdClosed(String adapter) {
		if(!closeFired) {
			closeFired = true;
			if (listener != null) {
				InterstitialAdListener inst = listener.get();
				if (inst != null)
					inst.onInterstitialAdClosed(null);
			}
		}
	}

	@Override
	public void onInterstitialAdShown(String adapter) {
		// Re-arms close notification for this new showing.
		closeFired = false;
		fireOnInterstitialAdShown(adapter);
		
		// In loadOnly mode impressions are logged at show time: first with the first flag false,
		// then with it true.
		if(loadOnly) {
			sendImpressionLog(false, true, currentAdapter);
			sendImpressionLog(true, true, currentAdapter);
		}
	}

	@Override
	public void onLeftClicked(String adapter) {
		if (listener != null) {
			InterstitialAdListener inst = listener.get();
			if (inst != null)
				inst.onLeftClicked(adapter, null);
		}
	}

	@Override
	public void onRightClicked(String adapter) {
		if (listener != null) {
			InterstitialAdListener inst = listener.get();
			if (inst != null)
				inst.onRightClicked(adapter, null);
		}
	}

	@Override
	protected String getAdShape() {
		return "interstitial";
	}

	@Override
	protected String getAdShapeId() {
		return "2";
	}
}
