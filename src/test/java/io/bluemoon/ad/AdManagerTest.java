package io.bluemoon.ad;

import static com.admixer.AdViewTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import com.admixer.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        AdManager.serverUrl = server.baseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdManager.getInstance().onDestroy(activity);
        server.stop();
        AdManager.serverUrl = null;
    }

    @Test
    public void bindAdGivesTheActivityABanner() throws Exception {
        FrameLayout ads = new FrameLayout(activity);
        activity.setContentView(ads);
        AdView banner = (AdView) AdManager.getInstance().bindAd(activity);
        ads.addView(banner);
        // Robolectric leaves the window's visibility GONE; tell the views it is shown.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);

        await(() -> "cauly".equals(banner.getCurrentAdapterName()));
        await(() -> banner.getHeight() > 0);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialIsShownOnceLoaded() throws Exception {
        AdManager manager = AdManager.getInstance();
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
