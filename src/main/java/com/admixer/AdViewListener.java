package com.admixer;

// AdView events listener.
public interface AdViewListener {
	/** 
	 * Call when ad received.
	 * @param adapterName an adapter name
	 * @param adView adView instance
	 */
	void onReceivedAd(String adapterName, AdView adView);
	
	/** 
	 * Call when ad failed.
	 * @param errorCode a code of the failure.
	 * @param message a message string of failed.
	 * @param adView  adView instance
	 */
	void onFailedToReceiveAd(int errorCode, String message, AdView adView);
	
	/** 
	 * Call when ad clicked
	 * @param adapterName an adapter name
	 * @param adView adView instance
	 */
	void onClickedAd(String adapterName, AdView adView);
}
