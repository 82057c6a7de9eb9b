/*
 * Loads a floating ad from a local StandInServer, shows it over the activity's window and closes
 * it from inside the MRAID view; a second test checks that slot 101 fails with NO_FILL. setUp
 * resets the SDK context through TadTestServer and points its URLs at the server. Each listener
 * callback is written to calls in order, so the tests compare against exact lists. tearDown
 * destroys the ad before the server stops.
 */
package com.skplanet.tad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.skplanet.tad.mraid.view.MraidView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdFloatingTest {

    private Activity activity;
    private StandInServer server;
    private final List<String> calls = new ArrayList<>();
    private AdFloating floating;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TadTestServer.start(activity);
        floating = new AdFloating(activity);
        floating.setParentWindow(activity.getWindow());
        floating.setClientId("AX0000001");
        floating.setListener(new RecordingAdListener(calls));
    }

    @After
    public void tearDown() {
        floating.destroyAd();
        server.stop();
    }

    @Test
    public void loadsShowsOverTheWindowAndClosesFromTheCreative() throws Exception {
        floating.loadAd();
        TadTestServer.await(() -> floating.isReady());

        floating.showAd(10, 20);
        // mraidView is a private field of AdFloating, so it is read by reflection.
        MraidView ad = (MraidView) TadTestServer.field(floating, "mraidView");
        // The shadow WebView only records the loaded data, so finishPage calls onPageFinished by
        // hand; only after this does the ad count as shown.
        TadTestServer.finishPage(ad);
        assertNotNull("shown over the parent window", floating.getParent());
        assertEquals(floating, ad.getParent());
        // Waits until the server's event log has an entry starting with "0:".
        TadTestServer.awaitEvent("0");

        ad.close();
        // RecordingAdListener writes onAdClosed(true) as "closed true"; closing from the creative
        // leads to that callback, and the view then leaves the window.
        TadTestServer.await(() -> calls.contains("closed true"));
        assertNull(floating.getParent());
    }

    @Test
    public void slotWithoutInventoryGetsNoFill() throws Exception {
        floating.setSlotNo(101);
        floating.loadAd();
        // After willLoad, one more callback, the failure, is expected; waiting for a size of two
        // keeps a late extra callback visible in the assert.
        TadTestServer.await(() -> calls.size() == 2);
        assertEquals("[willLoad, failed NO_FILL]", calls.toString());
    }
}
