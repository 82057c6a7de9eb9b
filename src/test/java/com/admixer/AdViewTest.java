/*
 * Drives the banner AdView against a local HTTP server. Common points at that server, so config,
 * impression and click requests all reach it. Each test registers a config for an ad key through
 * AdMixerRoutes, shows an AdView in the activity, records listener callbacks as text in events,
 * then compares that list and counts the requests the server logged. Replies arrive on real
 * threads while Robolectric's main looper stays paused, so every wait goes through await, which
 * steps the looper.
 */
package com.admixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AdMixerRoutes;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    private StandInServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; baseUrl then gives the address the ad code
        // must call.
        server = StandInServer.start(0);
        Common.setServerUrl(server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper, with the clock moving, until done holds (real threads answer meanwhile). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each round moves the main looper's clock 10 ms so that posted and delayed tasks run,
        // then sleeps 2 ms so server and network threads can progress. After 10 seconds of wall
        // time the loop stops, and the assert below fails the test.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        assertTrue(done.getAsBoolean());
    }

    private AdView showBanner(String axKey, int height) {
        AdView adView = new AdView(activity);
        adView.setAdViewListener(new AdViewListener() {
            public void onReceivedAd(String adapterName, AdView v) {
                events.add("received " + adapterName);
            }

            public void onFailedToReceiveAd(int errorCode, String message, AdView v) {
                events.add("failed " + errorCode);
            }

            public void onClickedAd(String adapterName, AdView v) {
                events.add("clicked " + adapterName);
            }
        });
        // height is a layout height: WRAP_CONTENT fits the ad, while the click test's fixed 300
        // leaves room around it.
        activity.setContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Robolectric leaves the window's visibility GONE; tell the views it is shown.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        adView.setAdInfo(new AdInfo(axKey), activity);
        return adView;
    }

    /**
     * Counts the logged requests whose ns and result fields both match, for example ns "impress"
     * with result "SLOT_FILL".
     */
    private static long count(String ns, String result) {
        return AdMixerRoutes.logs().stream()
                .filter((Map<String, String> log) -> ns.equals(log.get("ns")) && result.equals(log.get("result"))).count();
    }

    @Test
    public void bannerShowsFirstAdapterFromServerConfigThenRotates() throws Exception {
        // Registers a config for the key "banner" that lists two adapters in order; the test
        // expects the first to arrive and then the second to replace it.
        AdMixerRoutes.register("banner", "priority_portion", 1, "1:cauly", "1:shallwe");
        AdView adView = showBanner("banner", ViewGroup.LayoutParams.WRAP_CONTENT);

        await(() -> events.contains("received cauly"));
        View cauly = adView.currentAdapter.getView();
        assertEquals(View.VISIBLE, cauly.getVisibility());
        // The ad's view must sit inside the AdView's contentView; once the ad rotates, the old
        // view's parent becomes null.
        assertEquals(adView.contentView, cauly.getParent());
        await(() -> count("impress", "SLOT_FILL") == 1);

        await(() -> events.contains("received shallwe"));
        assertEquals("[received cauly, received shallwe]", events.toString());
        View shallwe = adView.currentAdapter.getView();
        assertNotSame(cauly, shallwe);
        assertEquals(View.VISIBLE, shallwe.getVisibility());
        assertEquals(null, cauly.getParent());
    }

    @Test
    public void failedAdapterFallsToTheNext() throws Exception {
        // No core module is served, so the RTB adapter fails and the next one is tried.
        AdMixerRoutes.register("fallback", "priority", 60, "1:admixerrtb", "1:cauly");
        AdView adView = showBanner("fallback", ViewGroup.LayoutParams.WRAP_CONTENT);

        await(() -> events.contains("received cauly"));
        assertEquals("[received cauly]", events.toString());
        assertEquals("cauly", adView.getCurrentAdapterName());
        // The failed first adapter logs one impression with result NO and the fallback logs one
        // with SLOT_FILL.
        await(() -> count("impress", "NO") == 1 && count("impress", "SLOT_FILL") == 1);
    }

    @Test
    public void unknownAxKeyOrAConfigMissingAPortionReportsConfigFailure() throws Exception {
        showBanner("unregistered", ViewGroup.LayoutParams.WRAP_CONTENT);

        await(() -> !events.isEmpty());
        // An unknown key ends in this single failure code, with no received event before it.
        assertEquals("[failed -2147483643]", events.toString());

        // A config whose adapter has no portion is refused, and is asked for again at the next load.
        server.route("/refused" + AdMixerRoutes.CONFIG, ex -> StandInServer.sendJson(ex, "{\"error_code\":\"0\","
                + "\"error_msg\":\"\",\"body\":{\"config_serial\":1,\"adapters\":[{\"ad_shape\":1,\"name\":\"cauly\"}]}}"));
        // Prefixing the address with /refused sends the config request to the route just added,
        // not to the AdMixerRoutes one.
        Common.setServerUrl(server.baseUrl() + "/refused");
        events.clear();
        showBanner("refused", ViewGroup.LayoutParams.WRAP_CONTENT);
        await(() -> !events.isEmpty());
        assertEquals("[failed -2147483643]", events.toString());
        // The refused config must leave the loader still wanting a download, so the next load asks
        // again.
        assertTrue(ServerConfigLoader.getInstance().needDownloadServerConfig());
    }

    @Test
    public void tapOnTheAdIsReportedAsAClick() throws Exception {
        AdMixerRoutes.register("click", "priority", 60, "1:cauly");
        AdView adView = showBanner("click", 300);
        await(() -> events.contains("received cauly"));

        // The view is taller than the ad, so the ad sits lower down, centred.
        View ad = adView.currentAdapter.getView();
        int[] adAt = new int[2];
        int[] viewAt = new int[2];
        ad.getLocationInWindow(adAt);
        adView.getLocationInWindow(viewAt);
        // Aims 2 px inside the ad's bottom-right corner, in AdView coordinates: the ad's window
        // position minus the AdView's, plus the ad's size. For example, an ad at window y 120 with
        // height 50, in an AdView at y 0, gives y = 168.
        float x = adAt[0] - viewAt[0] + ad.getWidth() - 2;
        float y = adAt[1] - viewAt[1] + ad.getHeight() - 2;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart make a tap. The click callback is asserted
        // right after, while the logged click request is awaited.
        adView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        adView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertEquals("[received cauly, clicked cauly]", events.toString());
        await(() -> count("click", "OK") == 1);
    }
}
