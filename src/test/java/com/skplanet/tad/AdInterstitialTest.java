/*
 * Loads an interstitial from a local StandInServer, shows it in a dialog and closes it with its
 * button, checking the exact order of listener callbacks; a second test installs a policy that
 * blacklists this app and expects the request to be refused. setUp resets the SDK context and
 * points it at the server. tearDown destroys the ad before the server stops.
 */
package com.skplanet.tad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.skplanet.tad.mraid.view.MraidView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;
import stubserver.TadRoutes;

@RunWith(RobolectricTestRunner.class)
public class AdInterstitialTest {

    private Activity activity;
    private StandInServer server;
    private final List<String> calls = new ArrayList<>();
    private AdInterstitial interstitial;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TadTestServer.start(activity);
        interstitial = new AdInterstitial(activity);
        interstitial.setClientId("AX0000001");
        interstitial.setSlotNo(AdSlot.INTERSTITIAL);
        interstitial.setListener(new RecordingAdListener(calls));
    }

    @After
    public void tearDown() {
        interstitial.destroyAd();
        server.stop();
    }

    @Test
    public void loadsShowsAndClosesWithItsButton() throws Exception {
        interstitial.loadAd();
        TadTestServer.await(() -> interstitial.isReady());

        interstitial.showAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content view wraps one container: its first child is the MraidView, its
        // second is the close button clicked below.
        ViewGroup container = (ViewGroup) dialog.findViewById(android.R.id.content);
        container = (ViewGroup) container.getChildAt(0);
        MraidView ad = (MraidView) container.getChildAt(0);
        // finishPage returns the HTML that was loaded into the view, so the text check runs on the
        // creative itself.
        assertTrue(TadTestServer.finishPage(ad).contains("House ad"));
        assertEquals(MraidView.ViewState.DEFAULT, ad.getState());
        TadTestServer.awaitEvent("0");

        container.getChildAt(1).performClick();
        TadTestServer.await(() -> !dialog.isShowing());
        // Showing adds present and closing adds dismiss, after the willLoad and loaded of the
        // load.
        assertEquals("[willLoad, loaded, present, dismiss]", calls.toString());
        // An interstitial that has been shown and closed is no longer ready; a new loadAd is
        // needed before another showAd.
        assertFalse(interstitial.isReady());
    }

    @Test
    public void mediaBlacklistedByPolicyIsRefused() throws Exception {
        // The policy's options.blacklist.media array lists this app's own package name, so the SDK
        // refuses the request and reports INVALID_REQUEST after willLoad.
        TadRoutes.setPolicy("{\"revision\":1,\"interval\":3600,\"options\":{\"blacklist\":{\"media\":[\""
                + activity.getPackageName() + "\"]}}}");
        interstitial.loadAd();
        TadTestServer.await(() -> calls.size() == 2);
        assertEquals("[willLoad, failed INVALID_REQUEST]", calls.toString());
    }
}
