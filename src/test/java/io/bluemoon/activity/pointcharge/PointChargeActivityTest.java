/*
 * Tests PointChargeActivity's Fm_Main after a sign-up. It checks that the list first shows five
 * charge places, and that tapping one arms a reward flag which the next pause and resume clear. It
 * also checks that the history buttons swap the same ListView to the history adapter. Charged
 * history is paged one row at a time until the end of the list, ending with the sign-up gift.
 */
package io.bluemoon.activity.pointcharge;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.bluemoon.activity.TabTestSupport;

import static io.bluemoon.activity.TabTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PointChargeActivityTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    @Test
    public void chargePlacesArmTheInterstitialAndHistoryPagesUsedAndCharged() throws Exception {
        TabTestSupport.signUp(Robolectric.buildActivity(Activity.class).setup().get(), "mina");
        // The controller is kept so the test can pause and resume the same activity later.
        ActivityController<PointChargeActivity> controller = Robolectric.buildActivity(PointChargeActivity.class).setup();
        PointChargeActivity activity = controller.get();
        final Fm_Main fm = (Fm_Main) activity.getFragment(Fm_Main.class);
        ListView lv = (ListView) activity.findViewById(R.id.lvPointHistroy);

        // charge places first; a tap arms one interstitial for the next resume
        assertSame(fm.lvChargePlaceAdapter, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter());
        assertEquals(5, fm.lvChargePlaceAdapter.getCount());
        fm.lvChargePlaceAdapter.getView(0, null, lv).performClick();
        assertTrue(fm.isEnterRewardAdPlace);
        // A pause and resume cycle is expected to consume the armed flag.
        controller.pause().resume();
        assertFalse(fm.isEnterRewardAdPlace);

        // history: nothing used yet; the sign-up gift is charged, fetched a row a page until the end
        activity.findViewById(R.id.butHistory).performClick();
        // Loading is asynchronous; the request bundle's refreshing flag clears when a fetch ends.
        await(() -> !fm.requestBundle.isRefreshing);
        assertSame(fm.lvPointHistoryAdapter, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter());
        assertEquals(0, fm.lvPointHistoryAdapter.getCount());

        // One row per page makes the charge history take several fetches until the end of the list
        // is reached.
        fm.requestBundle.displayCount = 1;
        activity.findViewById(R.id.butChargeHistory).performClick();
        await(() -> fm.requestBundle.isEndOfList && !fm.requestBundle.isRefreshing);
        assertEquals(1, fm.lvPointHistoryAdapter.getCount());
        // The sign-up gift is recorded as an attendance charge of 100 points.
        assertEquals(100, fm.lvPointHistoryAdapter.getItem(0).point);
        assertEquals(PointLogType.POINT_CHARGE_ATTEND, fm.lvPointHistoryAdapter.getItem(0).type);
    }
}
