// Stand-in for the Cauly ad SDK (com.fsn.cauly): interstitial events.
package com.fsn.cauly;

public interface CaulyInterstitialAdListener {
	void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargeable);

	void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errorMsg);

	void onClosedInterstitialAd(CaulyInterstitialAd ad);

	void onLeaveInterstitialAd(CaulyInterstitialAd ad);
}
