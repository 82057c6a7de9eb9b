/*
 * Turns every listener callback into a short string appended to a list the test owns, so a test
 * can compare calls.toString() with an expected text such as "[willLoad, loaded]". A single
 * instance can serve a banner, an interstitial or a floating ad, since the class implements all
 * three listener interfaces.
 */
package com.skplanet.tad;

import java.util.List;

/** Writes each callback of the three ad listeners into a list, in order. */
public class RecordingAdListener implements AdListener, AdInterstitialListener, AdFloatingListener {

    /**
     * The test's own list, written to directly, so the test reads the entries as they arrive.
     */
    private final List<String> calls;

    public RecordingAdListener(List<String> calls) {
        this.calls = calls;
    }

    @Override public void onAdWillLoad() { calls.add("willLoad"); }
    @Override public void onAdLoaded() { calls.add("loaded"); }
    /**
     * The error code is written by its name, for example "failed NO_FILL".
     */
    @Override public void onAdFailed(AdRequest.ErrorCode errorCode) { calls.add("failed " + errorCode); }
    @Override public void onAdClicked() { calls.add("clicked"); }
    /**
     * The flag is written as is, giving "closed true" or "closed false".
     */
    @Override public void onAdClosed(boolean closedByUser) { calls.add("closed " + closedByUser); }
    @Override public void onAdPresentScreen() { calls.add("present"); }
    @Override public void onAdDismissScreen() { calls.add("dismiss"); }
    @Override public void onAdLeaveApplication() { calls.add("leave"); }
    @Override public void onAdResized() { calls.add("resized"); }
    @Override public void onAdResizeClosed() { calls.add("resizeClosed"); }
    @Override public void onAdExpanded() { calls.add("expanded"); }
    @Override public void onAdExpandClosed() { calls.add("expandClosed"); }
}
