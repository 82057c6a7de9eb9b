/*
 * setUp starts a local server, points the static InitUrlHelper.serverUrl at it and clears
 * SplashBaseActivity.isAppFromSplash, so every test starts as if the splash had not run; tearDown
 * stops the server and clears the URL. startFromLauncher follows the chain: EachStarActivity
 * opened directly finishes and starts the splash, naming itself in the StartActivity extra; the
 * splash sets the flag, finishes and starts EachStarActivity again; that instance is fully set up
 * and returned. The tests then wait for the notice and banner fragments, or press back twice.
 */
package io.bluemoon.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.Fm_EachStarMain;
import io.bluemoon.common.network.InitUrlHelper;
import stubserver.StandInServer;

import static io.bluemoon.activity.TabTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: a screen opened directly goes through the launcher, which lands on the main screen and its top checks. */
@RunWith(RobolectricTestRunner.class)
public class SplashBaseActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        InitUrlHelper.serverUrl = server.baseUrl();
        // The flag is static, so without this reset a previous test's run through the splash would
        // stop the direct open from redirecting.
        SplashBaseActivity.isAppFromSplash = false;
    }

    @After
    public void tearDown() {
        server.stop();
        InitUrlHelper.serverUrl = null;
    }

    private EachStarActivity startFromLauncher() {
        // create() alone is enough: the redirect to the splash happens during onCreate.
        EachStarActivity direct = Robolectric.buildActivity(EachStarActivity.class).create().get();
        assertTrue(direct.isFinishing());
        Intent toSplash = shadowOf(direct).getNextStartedActivity();
        assertEquals(SplashBaseActivity.class.getName(), toSplash.getComponent().getClassName());
        assertEquals(EachStarActivity.class.getName(), toSplash.getStringExtra("StartActivity"));

        SplashBaseActivity splash = Robolectric.buildActivity(SplashBaseActivity.class, toSplash).setup().get();
        // The splash sets the static flag, which is what lets the second EachStarActivity stay
        // open.
        assertTrue(SplashBaseActivity.isAppFromSplash);
        assertTrue(splash.isFinishing());
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(EachStarActivity.class.getName(), toMain.getComponent().getClassName());
        return Robolectric.buildActivity(EachStarActivity.class, toMain).setup().get();
    }

    @Test
    public void startLandsOnTheMainScreenAndRunsTheTopChecks() throws Exception {
        final EachStarActivity main = startFromLauncher();
        assertFalse(main.isFinishing());
        assertTrue(main.getCurrMainStepFragment() instanceof Fm_EachStarMain);

        // The top checks fetch the notice and the banner of the stand-in server and show them.
        final FragmentManager fm = main.getSupportFragmentManager();
        // The tags carry the ids 1 served by the local server for the notice and the interstitial
        // banner.
        await(() -> fm.findFragmentByTag("notice_1") != null && fm.findFragmentByTag("InterstitialBanner:1") != null);
    }

    @Test
    public void backTwiceLeavesTheMainScreen() throws Exception {
        EachStarActivity main = startFromLauncher();
        main.onBackPressed();
        // Runs posted work so the toast and finishing state are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        // A second back press right after the first finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
