package com.admixer;

/**
 * Receives events from InterstitialAd. The adapter argument is the ad network's name, such as
 * "inmobi". After onInterstitialAdFailedToReceive or onInterstitialAdClosed, InterstitialAd drops
 * its listener, so no more events arrive until one is set again.
 */
public interface InterstitialAdListener {
    /**
     * <strong>This callback method is called when the interstitial ad is received.</strong><br/>
     * <h2>LoadOnly(false)</h2><br />
     * It is called just after drawing.<br/>
     * <h2>LoadOnly(true)</h2><br />
     * The ad is loaded and can be displayed later by calling showInterstitial.
     */
    void onInterstitialAdReceived(String adapter, InterstitialAd interstitialAd);

    /**
     * <strong>This callback method is called when an interstitial ad cannot be received.</strong>
     */
    void onInterstitialAdFailedToReceive(int errorCode, String message, InterstitialAd interstitialAd);

    /**
     * <strong>This callback method is called when the interstitial ad is closed.</strong>
     */
    void onInterstitialAdClosed(InterstitialAd interstitialAd);

    /**
     * <strong>This callback method is called when the interstitial ad is displayed on the main screen.</strong><br/>
     * If this is called, it is displayed on the screen and the user will see it.
     */
    void onInterstitialAdShown(String adapter, InterstitialAd interstitialAd);

    /**
     * <strong>This callback method is called when the left side of the ad is clicked.</strong>
     */
    void onLeftClicked(String adapter, InterstitialAd interstitialAd);

    /**
     * <strong>This callback method is called when the right side of the ad is clicked.</strong>
     */
    void onRightClicked(String adapter, InterstitialAd interstitialAd);
}
