/*
 * Checks the full-screen ad's load, show and close cycle and its failure path, using the same
 * local server setup and await as the banner tests. setUp creates one InterstitialAd with a
 * listener that records each callback as text in events. Callbacks that name a different ad object
 * get a tag, so the expected lists also prove that each callback carries this ad. tearDown stops
 * the interstitial before it stops the server.
 */
package com.admixer;

import static com.admixer.AdViewTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AdMixerRoutes;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    private StandInServer server;
    private Activity activity;
    private InterstitialAd ad;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        Common.setServerUrl(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad = new InterstitialAd(activity);
        ad.setInterstitialAdListener(new InterstitialAdListener() {
            // Gives "" for this ad and " (other ad)" for any other, so a callback from the wrong
            // source shows up in the compared text.
            private String who(InterstitialAd from) {
                return from == ad ? "" : " (other ad)";
            }

            public void onInterstitialAdReceived(String adapter, InterstitialAd from) {
                events.add("received " + adapter + who(from));
            }

            public void onInterstitialAdFailedToReceive(int errorCode, String message, InterstitialAd from) {
                events.add("failed " + errorCode + who(from));
            }

            public void onInterstitialAdClosed(InterstitialAd from) {
                events.add("closed" + who(from));
            }

            public void onInterstitialAdShown(String adapter, InterstitialAd from) {
                events.add("shown " + adapter + who(from));
            }

            // Left and right clicks are not recorded, because no test asserts on them.
            public void onLeftClicked(String adapter, InterstitialAd from) {
            }

            public void onRightClicked(String adapter, InterstitialAd from) {
            }
        });
    }

    @After
    public void tearDown() {
        ad.stopInterstitial();
        server.stop();
    }

    @Test
    public void loadsThenShowsAndCloses() throws Exception {
        AdMixerRoutes.register("full", "priority", 60, "2:cauly");
        ad.setAdInfo(new AdInfo("full"), activity);
        ad.loadInterstitial();
        await(() -> events.contains("received cauly"));
        // Receiving the ad must not open anything: no dialog exists until showInterstitial is
        // called.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // With a loaded ad, showInterstitial returns true and shows a Dialog, found here as
        // ShadowDialog's latest dialog.
        assertTrue(ad.showInterstitial());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());

        // Closing must hide that same dialog and add a "closed" event after "shown".
        ad.closeInterstitial();
        assertFalse(shown.isShowing());
        assertEquals("[received cauly, shown cauly, closed]", events.toString());
    }

    @Test
    public void failureIsReportedWithTheAd() throws Exception {
        ad.setAdInfo(new AdInfo("unregistered"), activity);
        ad.loadInterstitial();

        await(() -> !events.isEmpty());
        assertEquals("[failed -2147483643]", events.toString());
        // After a failed load there is nothing to show, so showInterstitial returns false.
        assertFalse(ad.showInterstitial());
    }
}
