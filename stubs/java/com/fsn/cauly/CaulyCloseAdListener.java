// Stand-in for the Cauly ad SDK (com.fsn.cauly): close-ad events.
package com.fsn.cauly;

public interface CaulyCloseAdListener {
	void onReceiveCloseAd(CaulyCloseAd ad, boolean isChargeable);

	void onFailedToReceiveCloseAd(CaulyCloseAd ad, int errorCode, String errorMsg);

	void onLeaveCloseAd(CaulyCloseAd ad);

	void onShowedCloseAd(CaulyCloseAd ad, boolean isChargeable);

	void onLeftClicked(CaulyCloseAd ad);

	void onRightClicked(CaulyCloseAd ad);
}
