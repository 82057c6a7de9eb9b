/*
 * Tests VersionChecker against the test server's release endpoint. publish posts a form to
 * /admin/release that sets the version, the mustUpdate flag and a notice. checkAndAwaitDialog runs
 * one check and waits for the Fm_Dlg_Default tagged with its class name. An optional update shows
 * a No button and keeps the activity open. A forced update cannot be cancelled and finishes the
 * activity after opening the store. A check also records "versionCheck" for today, after which
 * later checks that day show nothing.
 */
package io.bluemoon.helper;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.daltator.fandomMainLibrary.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.utils.Check;

import static io.bluemoon.activity.TabTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check against the server's latest release: optional and forced updates, once a day. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {
    private FragmentActivity activity;

    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private void publish(String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(rule.server.baseUrl() + "/admin/release").openConnection();
        // Enabling output makes HttpURLConnection send a POST with the form as its body. The
        // publish must be answered with 200.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, conn.getResponseCode());
    }

    private Fm_Dlg_Default checkAndAwaitDialog() throws Exception {
        new VersionChecker(activity).check();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(Fm_Dlg_Default.class.getName()) != null);
        return (Fm_Dlg_Default) activity.getSupportFragmentManager().findFragmentByTag(Fm_Dlg_Default.class.getName());
    }

    private void assertStoreOpened() {
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Yes must open the store page for the package com.daltator.fandomMainLibrary.
        assertEquals("market://details?id=com.daltator.fandomMainLibrary", store.getDataString());
    }

    @Test
    public void optionalUpdateAsksAndOpensTheStoreOnYes() throws Exception {
        publish("version=200&mustUpdate=false&notice=");
        Fm_Dlg_Default dlg = checkAndAwaitDialog();
        assertTrue(dlg.getView().findViewById(R.id.butNo).isShown());
        dlg.getView().findViewById(R.id.butYes).performClick();
        assertStoreOpened();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forcedUpdateOpensTheStoreAndCloses() throws Exception {
        publish("version=300&mustUpdate=true&notice=Big+update");
        Fm_Dlg_Default dlg = checkAndAwaitDialog();
        // A forced update cannot be dismissed by cancelling.
        assertFalse(dlg.isCancelable());
        dlg.getView().findViewById(R.id.butYes).performClick();
        assertStoreOpened();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void currentVersionAsksNothingAndTheServerIsAskedOnceADay() throws Exception {
        // With nothing published, the check asks nothing but still marks "versionCheck" as done
        // today.
        new VersionChecker(activity).check();
        await(() -> Check.isUpdatedToday("versionCheck"));
        publish("version=300&mustUpdate=true&notice=");
        new VersionChecker(activity).check();
        // Even after a forced release, the second check the same day must post no dialog. Sleeping
        // and then idling give a late reply time to appear first.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(Fm_Dlg_Default.class.getName()));
    }
}
