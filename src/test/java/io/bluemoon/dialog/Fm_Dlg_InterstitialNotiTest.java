/*
 * Tests the notice popup and the banner popup on a LoginActivity backed by the test server.
 * showTickAndClose runs a show action and waits for the fragment by its tag. It reads the optional
 * header title, ticks "don't show again" and closes the popup. It then waits for the fragment to
 * go and shows again, expecting nothing. The notice with id 1 uses the tag "notice_1", and the
 * banner uses "InterstitialBanner:1".
 */
package io.bluemoon.dialog;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.daltator.activity.login.LoginActivity;
import com.daltator.fandomMainLibrary.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.bluemoon.activity.TabTestSupport;

import static io.bluemoon.activity.TabTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The notice and banner popups: shown from the server's list until "don't show again" is ticked. */
@RunWith(RobolectricTestRunner.class)
public class Fm_Dlg_InterstitialNotiTest {
    private LoginActivity host;
    private FragmentManager fm;

    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fm = host.getSupportFragmentManager();
    }

    /**
     * Shows the popup, ticks "don't show again", closes it; asking again shows nothing. Returns the
     * popup's header title (null when it has none).
     */
    private String showTickAndClose(Runnable show, final String tag) throws Exception {
        show.run();
        await(() -> fm.findFragmentByTag(tag) != null);
        DialogFragment dlg = (DialogFragment) fm.findFragmentByTag(tag);
        TextView header = (TextView) dlg.getView().findViewById(R.id.tvHeaderTitle);
        // The popup may have no header view, in which case null is returned.
        String title = header == null ? null : header.getText().toString();
        dlg.getView().findViewById(R.id.cbNeverShow).performClick();
        dlg.getView().findViewById(R.id.butClose).performClick();
        await(() -> fm.findFragmentByTag(tag) == null);

        show.run();
        // Sleeping and then idling the main looper give any background load time to post a popup,
        // so its absence is checked after that.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag(tag));
        return title;
    }

    @Test
    public void noticePopupUntilNeverShowAgain() throws Exception {
        // The notice popup's header shows the app's "notice" string.
        assertEquals(host.getString(R.string.notice), showTickAndClose(() -> Fm_Dlg_InterstitialNoti.show(host, 1), "notice_1"));
    }

    @Test
    public void bannerPopupUntilNeverShowAgain() throws Exception {
        showTickAndClose(() -> Fm_Dlg_InterstitialBanner.show(fm), "InterstitialBanner:1");
    }
}
