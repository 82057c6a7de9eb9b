/*
 * Robolectric tests of the schedule tab's month calendar and of the schedule page a post opens,
 * with data from the server set up by ServerRule. The first test waits for the calendar grid to
 * load the month, checks which days carry category lists, selects a day, lays out its schedule
 * list by hand and copies one schedule through its more dialog into the clipboard. The second
 * starts ScheduleListActivity through its static starter twice, once with a page index that exists
 * and once with one that does not, and checks the title each page ends up showing.
 */
package io.bluemoon.activity.schedule;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.TabType;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.ScheduleDTO;

import static io.bluemoon.activity.TabTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fm_ScheduleCalendarTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    /**
     * Scans every position for the one whose item id equals the day of the month, because the day
     * is held in the id and not in the position. A day with no schedules gives a null item, as day
     * 6 shows below. A day missing from the grid fails at once with an AssertionError instead of
     * waiting.
     */
    private static Object dayItem(ListAdapter calendar, int day) {
        for (int i = 0; i < calendar.getCount(); i++) if (calendar.getItemId(i) == day) return calendar.getItem(i);
        throw new AssertionError("no day " + day);
    }

    @Test
    public void monthMarksItsDaysADayListsItsSchedulesAndTheMoreMenuCopiesOne() throws Exception {
        EachStarActivity activity = TabTestSupport.openTab(TabType.SCHEDULE);
        Fm_ScheduleCalendar fm = TabTestSupport.shown(activity, Fm_ScheduleCalendar.class);
        final ListAdapter calendar = ((GridView) fm.getView().findViewById(R.id.gvCalendar)).getAdapter();
        // Waits until day 20 has an item, which means the month's schedules have reached the
        // adapter; the checks on days 5, 20 and 6 below depend on that.
        await(() -> dayItem(calendar, 20) != null);
        // Day 5 has two entries, the same two rows the day list must show after selectDay(5).
        assertEquals(2, ((ArrayList<?>) dayItem(calendar, 5)).size());
        assertEquals(ScheduleDTO.ScheduleCategory.Concert, ((ArrayList<?>) dayItem(calendar, 20)).get(0));
        assertNull(dayItem(calendar, 6));

        fm.selectDay(5);
        final RecyclerView rv = (RecyclerView) fm.getView().findViewById(R.id.rvDaySchedule);
        await(() -> rv.getAdapter().getItemCount() == 2);
        // The RecyclerView creates no child rows until it is measured and laid out, so without
        // these two calls getChildAt(0) would be null.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        assertEquals("Music show", ((TextView) rv.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        rv.getChildAt(0).findViewById(R.id.flMore).performClick();
        // Runs the pending main-thread work so the more dialog's fragment transaction is committed
        // before it is looked up by its class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fm_Dlg_MoreForSchedule more = (Fm_Dlg_MoreForSchedule) activity.getSupportFragmentManager()
                .findFragmentByTag(Fm_Dlg_MoreForSchedule.class.getName());
        ListView items = ((AlertDialog) more.getDialog()).getListView();
        // Item 1 of the more dialog is the copy item, as the clipboard check below shows: the
        // copied text begins with the category in brackets and then the title.
        items.performItemClick(null, 1, 1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("[Broadcast] Music show"));
    }

    @Test
    public void aPostsScheduleOpensByItsPageOrShowsItWasDeleted() throws Exception {
        Activity post = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        // Page 3 exists and loads as "Fan concert"; page 99 below does not exist, and its page
        // shows "Deleted".
        args.putInt("pageIndex", 3);
        ScheduleListActivity.startActivity(post, new FandomInfoBaseDTO(), args);
        Intent started = shadowOf(post).getNextStartedActivity();
        final ScheduleListActivity page = Robolectric.buildActivity(ScheduleListActivity.class, started).setup().get();
        final TextView title = (TextView) page.findViewById(R.id.tvTitle);
        await(() -> "Fan concert".equals(title.getText().toString()));
        assertEquals("Olympic hall", ((TextView) page.findViewById(R.id.tvPlace)).getText().toString());

        // The same Bundle is reused, so putInt replaces the earlier page index.
        args.putInt("pageIndex", 99);
        ScheduleListActivity.startActivity(post, new FandomInfoBaseDTO(), args);
        final ScheduleListActivity gone = Robolectric.buildActivity(ScheduleListActivity.class, shadowOf(post).getNextStartedActivity()).setup().get();
        await(() -> "Deleted".equals(((TextView) gone.findViewById(R.id.tvTitle)).getText().toString()));
    }
}
