/*
 * Declares the callbacks for an ad's load outcome, clicks, full-screen presentation and dismissal,
 * leaving the app, and resize and expand opening and closing.
 */
package com.skplanet.tad;

/**
 * Listener to receive information about ad events
 */
public interface AdListener {

    public void onAdWillLoad();

    public void onAdLoaded();

    public void onAdFailed(AdRequest.ErrorCode errorCode);
    
    public void onAdClicked();

    public void onAdPresentScreen();
    
    public void onAdDismissScreen();

    public void onAdLeaveApplication();

    public void onAdResized();

    public void onAdResizeClosed();

    public void onAdExpanded();

    public void onAdExpandClosed();
}
