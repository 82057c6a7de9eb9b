package com.admixer;

import android.app.Activity;
import android.content.Context;

/**
 * <strong>This class is used to display interstitial ad.</strong><br />
 * Interstitial ad means the full-screen ad.<br/>
 * It should be stopped when not in use by calling the stopInterstitial method.
 */
public class InterstitialAd implements InterstitialAdListener {
    InterstitialAdListener listener;
    InterstitialAdView adView;
    /**
     * Holds the most recently started or loaded instance, which keeps it reachable while its ad
     * loads. clear() releases it only if it still points to this instance.
     */
    static InterstitialAd currentInterstitialAd;

    public InterstitialAd(Context context) {
        adView = new InterstitialAdView(context);
        // This object listens to its own view and relays each event to the app's listener.
        adView.setAdViewListener(this);
    }

    /**
     * <strong>Set InterstitialAdListener.</strong><br />
     * Set the InterstitialAdListener to receive ad events.<br/>
     * @param listener Listener object that receives ad events. Reported via the InterstitialAdListener interface. See {@link InterstitialAdListener} for more information.
     */
    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * <strong>Load and display interstitial ad.</strong><br />
     * The ad is displayed as soon as it is loaded.
     */
    public void startInterstitial() {
        adView.startLoad(false);  // LoadOnly
        currentInterstitialAd = this;
    }

    /**
     * <strong>Stop interstitial ad.</strong><br />
     * Be sure to unload the ad using it.
     */
    public void stopInterstitial() {
        adView.stopInterstitial();
        // clear() drops the listener, so the app receives no further callbacks after stopping.
        clear();
    }

    /**
     * <strong>Load only interstitial ad.</strong><br />
     * The difference from the startInterstitial method is that when an ad is normally loaded with the startInterstitial method, it is displayed at the time of loading. But when an ad is loaded with the LoadInterstitial method, it is loaded first and displayed later by calling the showInterstitial method.
     */
    public void loadInterstitial() {
        adView.startLoad(true); // LoadOnly
        currentInterstitialAd = this;
    }

    /**
     * <strong>Show interstitial ad.</strong><br />
     * Returns whether the ad is shown.<br />
     * See also {@link #loadInterstitial()}.
     */
    public boolean showInterstitial() {
        return adView.showIntersitial();
    }

    /**
     * <strong>Hide interstitial ad.</strong><br />
     * See also {@link #showInterstitial()}.
     */
    public void closeInterstitial() {
        if(adView != null) {
            adView.closeInterstitial();
        }
    }

    /**
     * <strong>Set ad configuration.</strong><br />
     * Information on the initialized ad network is set to the parameters.
     */
    public void setAdInfo(AdInfo adInfo, Activity baseActivity) {
        adView.setAdInfo(adInfo, baseActivity);
    }

    /**
     * <strong>Set ad configratuion.</strong><br />
     * Specifies additional options needed to initialize the ad network.
     */
    public void setAdapterOption(String adapterName, String paramName, Boolean paramValue) {
        // Options given for "admob_full" are stored under "admob".
        if(adapterName.equals("admob_full")) {
            adapterName = "admob"; // admob_full Compatible with adapter
        }
        adView.setAdapterOption(adapterName, paramName, paramValue);
    }

    /**
     * <strong>Get current ad network name.</strong>
     */
    public String getCurrentAdapterName() {
        return adView.getCurrentAdapterName();
    }

    /**
     * <strong>Get loading ad network name.</strong>
     */
    public String getLoadingAdapterName() {
        return adView.getLoadingAdapterName();
    }


    @Override
    public void onInterstitialAdReceived(String adapterName, InterstitialAd interstitialAd) {
        if(listener != null) {
            // Passes this instance, not the argument received from the view.
            listener.onInterstitialAdReceived(adapterName, this);
        }
    }

    @Override
    public void onInterstitialAdFailedToReceive(int errorCode, String errorMsg, InterstitialAd interstitialAd) {
        if(listener != null) {
            listener.onInterstitialAdFailedToReceive(errorCode, errorMsg, this);
        }
        // After a failure or a close the listener is dropped. Call setInterstitialAdListener again
        // before reusing this object.
        clear();
    }

    @Override
    public void onInterstitialAdClosed(InterstitialAd interstitialAd) {
        if(listener != null) {
            listener.onInterstitialAdClosed(this);
        }
        clear();
    }

    @Override
    public void onInterstitialAdShown(String adapterName, InterstitialAd interstitialAd) {
        if(listener != null) {
            listener.onInterstitialAdShown(adapterName, this);
        }
    }

    @Override
    public void onLeftClicked(String adapterName, InterstitialAd interstitialAd) {
        if(listener != null) {
            listener.onLeftClicked(adapterName, this);
        }
    }

    @Override
    public void onRightClicked(String adapterName, InterstitialAd interstitialAd) {
        if(listener != null) {
            listener.onRightClicked(adapterName, this);
        }
    }

    /**
     * Releases the static slot only when this instance owns it, so clearing an older instance
     * never detaches a newer one.
     */
    void clear() {
        listener = null;
        if(currentInterstitialAd == this) {
            currentInterstitialAd.setInterstitialAdListener(null);
            currentInterstitialAd = null;
        }
    }
}
