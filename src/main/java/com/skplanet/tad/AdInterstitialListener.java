package com.skplanet.tad;

/**
 * Listener to receive information about ad events
 */
public interface AdInterstitialListener {
    /***************************************************************
     * Listen ad will load event.
     * 
     * This method is called when ad will be loaded. 
     ***************************************************************/
    public void onAdWillLoad();

    /***************************************************************
     * Listen ad load success event.
     * 
     * This method is called when ad is loaded successfully.  
     * Now, you can call show command to show the ad.
     ***************************************************************/
    public void onAdLoaded();

    /***************************************************************
     * Listen ad load fail event.
     * 
     * This method is caled when ad load fail.
     * you can get the specific reason why the ad is not loaded.
     * 
     * @param errorCode - Reason why ad load is failed 
     ***************************************************************/
    public void onAdFailed(AdRequest.ErrorCode errorCode);
        
    /***************************************************************
     * Listen present screen event
     * 
     * This method is called when the ad is presented  
     * with interstitial ad view.
     ***************************************************************/
    public void onAdPresentScreen();
    
    /***************************************************************
     * Listen dismiss screen event.
     * 
     * This method is called when the presented ad is dismissed.
     ***************************************************************/
    public void onAdDismissScreen();

    /***************************************************************
     * Listen leave application event. 
     * 
     * This method is called when application is going to background
     * by an interstitial ad.
     * 
     * eg. The interstitial ad show a market link, then this method is called.
     ***************************************************************/
    public void onAdLeaveApplication();

}
