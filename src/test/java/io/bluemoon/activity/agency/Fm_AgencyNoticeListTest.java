/*
 * Checks the agency notice list inside the main screen. The fragment the activity already holds is
 * swapped into the main frame. The test waits for the server's two notices, lays the list out,
 * then checks that the first row shows its title with the body hidden until a tap reveals the
 * text.
 */
package io.bluemoon.activity.agency;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.EachStarActivity;

import static io.bluemoon.activity.TabTestSupport.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class Fm_AgencyNoticeListTest {
    /**
     * The rule starts the server before the activity is built, so the fragment's first load
     * reaches it, and stops it afterwards.
     */
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    /** The tab is the official build's only; here the main screen's own instance is shown alone. */
    @Test
    public void agencyNoticesShowNewestFirstAndATapOpensTheText() throws Exception {
        EachStarActivity activity = Robolectric.buildActivity(EachStarActivity.class).setup().get();
        Fm_AgencyNoticeList fm = (Fm_AgencyNoticeList) activity.getFragment(Fm_AgencyNoticeList.class);
        // commitNow applies the replace at once, so the fragment's view exists when the next line
        // reads it.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.flMain, fm).commitNow();
        final RecyclerView rv = (RecyclerView) fm.getView().findViewById(R.id.rvNotice);
        await(() -> rv.getAdapter().getItemCount() == 2);
        // Without a measure and layout the RecyclerView has no child views, so getChildAt(0) would
        // return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        View first = rv.getChildAt(0);
        assertEquals("Concert tickets", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        TextView body = (TextView) first.findViewById(R.id.tvBody);
        assertEquals(View.GONE, body.getVisibility());
        first.performClick();
        assertEquals(View.VISIBLE, body.getVisibility());
        assertEquals("Tickets go on sale June 10th.", body.getText().toString());
    }
}
