/*
 * Robolectric tests that drive AdManager against the rule's local server. The first test checks
 * that the main screen's banner serves the "tad" ad and then, after a minute of idle main-looper
 * time, switches to "cauly". The second checks that an interstitial shows only once it has loaded.
 * setUp points the static AdManager.serverUrl at that server before any ad is requested and builds
 * a bare activity. tearDown destroys that activity's ads and clears the static URL, because the
 * value is shared by every test.
 */
package io.bluemoon.ad;

import static com.admixer.AdViewTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.admixer.AdView;
import com.skplanet.tad.TadTestServer;
import com.skplanet.tad.mraid.view.MraidView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.TabType;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AdManager.serverUrl = rule.server.baseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdManager.getInstance().onDestroy(activity);
        AdManager.serverUrl = null;
    }

    @Test
    public void theMainScreensBannerShowsATAdThenTheNextNetwork() throws Exception {
        EachStarActivity main = TabTestSupport.openTab(TabType.ALL);
        AdView banner = (AdView) main.getAds();
        // Robolectric's window manager never tells the window it is shown, as a device's does.
        main.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);

        await(() -> "tad".equals(banner.getCurrentAdapterName()));
        // The banner's contentView holds the current network's view as its first child, and that
        // view's subBanner is the MRAID view. Finishing its page and waiting for event "0" come
        // before the visibility check.
        View tad = ((ViewGroup) TadTestServer.field(banner, "contentView")).getChildAt(0);
        TadTestServer.finishPage((MraidView) TadTestServer.field(tad, "subBanner"));
        TadTestServer.awaitEvent("0");
        assertEquals(View.VISIBLE, tad.getVisibility());

        // Advancing main-looper time by 60 seconds lets any task the banner scheduled within that
        // minute run, so it can move on to the next network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> "cauly".equals(banner.getCurrentAdapterName()));
        // tearDown only cleans up the bare activity, so the main screen's ads are destroyed here.
        AdManager.getInstance().onDestroy(main);
    }

    @Test
    public void interstitialIsShownOnceLoaded() throws Exception {
        AdManager manager = AdManager.getInstance();
        // Loading has only just started, so the show call made right after it has no ad and must
        // open no dialog.
        manager.interstitialAdLoad(activity);
        manager.interstitialAdShowAndReload(activity);
        assertEquals("nothing to show while it loads", null, ShadowDialog.getLatestDialog());

        // Asked again and again, as the app does, until one was loaded and is shown.
        await(() -> {
            manager.interstitialAdShowAndReload(activity);
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != null && shown.isShowing());
    }
}
