/*
 * Loads a banner AdView from a local StandInServer and checks that its MRAID creative is shown
 * inside the view with the MRAID script in front of the ad's HTML. The view is placed as the
 * activity's content before loading, listener callbacks go to calls in order, and the test ends
 * once the server has logged event "0".
 */
package com.skplanet.tad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
public class AdViewTest {

    private Activity activity;
    private StandInServer server;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TadTestServer.start(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bannerLoadsShowsCreativeAndCallsOnAdLoaded() throws Exception {
        AdView adView = new AdView(activity);
        adView.setClientId("AX0000001");
        adView.setSlotNo(AdSlot.BANNER);
        adView.setRefreshInterval(0);
        adView.setListener(new RecordingAdListener(calls));
        // Placing the view as content attaches it to the activity's window before the ad loads.
        activity.setContentView(adView);

        adView.loadAd();
        TadTestServer.await(() -> calls.contains("loaded"));

        // subBanner is private in AdView, so the MraidView is read by reflection.
        MraidView banner = (MraidView) TadTestServer.field(adView, "subBanner");
        String page = TadTestServer.finishPage(banner);
        assertTrue(page.contains("House ad"));
        // The script must appear earlier in the page than the creative's text, so it is defined
        // when the creative runs.
        assertTrue("MRAID script put in front of the creative", page.indexOf("window.mraid =") < page.indexOf("House ad"));

        assertSame(adView, banner.getParent());
        assertEquals(MraidView.ViewState.DEFAULT, banner.getState());
        TadTestServer.awaitEvent("0");
        // A banner has no present or dismiss callbacks; only the two load callbacks are expected.
        assertEquals("[willLoad, loaded]", calls.toString());
    }
}
