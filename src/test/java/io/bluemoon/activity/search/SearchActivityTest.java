/*
 * Robolectric tests of the search screen and of the hashtag mission history. Search takes typed
 * text from the SearchView, waits out a 500 ms pause and then queries the fragment of the current
 * pager tab: users on tab 0 and hashtags on tab 1. Each fragment's results sit in the adapter of
 * its requestBundle. The mission-history test loads past missions and checks that a row starts
 * HashTagActivity in mission mode.
 */
package io.bluemoon.activity.search;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.news.ScreensTestSupport;
import io.bluemoon.activity.hashtag.HashTagActivity;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.db.dto.HashTagDTO;

import static io.bluemoon.activity.eachStar.TimelineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    /**
     * The fragment keeps its result adapter in requestBundle, which stays null until the fragment
     * is set up; the first test waits for both bundles for this reason.
     */
    private static RecyclerArrayAdapter<?> results(Fm_SearchBase<?> fm) {
        return (RecyclerArrayAdapter<?>) fm.requestBundle.adapter;
    }

    /** Types into the search field and lets the 500 ms pause pass. */
    private static void type(SearchActivity activity, String text) {
        // The query is set without submitting, so only the pause that follows typing starts the
        // search; running the main looper for 500 ms lets that pause end.
        activity.searchView.setQuery(text, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void searchFindsUsersAndHashtagsAsTypedAndAnEmptyQueryShowsNothing() throws Exception {
        final SearchActivity activity = ScreensTestSupport.fromMainMenu(R.id.mSearch, SearchActivity.class);
        await(() -> activity.searchView != null && activity.fm_user.requestBundle != null && activity.fm_hashTag.requestBundle != null);

        // Leaving the tab before the pause ends searches it on the way back.
        activity.searchView.setQuery("fa", false);
        activity.vpMain.setCurrentItem(1);
        type(activity, "fa");
        activity.vpMain.setCurrentItem(0);
        type(activity, "fa");
        // After the tab switches, the user tab ends with exactly one match for "fa", the user
        // "Fan".
        await(() -> results(activity.fm_user).getBodyCount() == 1);
        assertEquals("Fan", ((FollowDTO) results(activity.fm_user).getItem(0)).userName);

        activity.vpMain.setCurrentItem(1);
        type(activity, "wel");
        await(() -> results(activity.fm_hashTag).getBodyCount() == 1);
        assertEquals("welcome", ((HashTagDTO) results(activity.fm_hashTag).getItem(0)).hashTag);

        // An empty query clears the hashtag results at once and keeps the empty-result view hidden
        // instead of showing it.
        type(activity, "");
        assertEquals(0, results(activity.fm_hashTag).getBodyCount());
        assertEquals(View.GONE, activity.fm_hashTag.flEmptySearchResult.getVisibility());
    }

    @Test
    public void missionHistoryListsPastMissionsAndOpensTheirMissionBoards() throws Exception {
        // The activity is built without extras and loads its history fragment as the current main
        // step.
        final HashTagMissionHistoryActivity activity = Robolectric.buildActivity(HashTagMissionHistoryActivity.class).setup().get();
        final Fm_HashTagMissionHistory fm = (Fm_HashTagMissionHistory) activity.getCurrMainStepFragment();
        await(() -> fm.lvHistoryAdapter != null && fm.lvHistoryAdapter.getBodyCount() == 1);
        assertEquals("welcome", fm.lvHistoryAdapter.getItem(0).hashTag);

        ScreensTestSupport.row((RecyclerView) fm.getView().findViewById(R.id.lvHistory), 0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HashTagActivity.class.getName(), started.getComponent().getClassName());
        // getIntExtra falls back to 0, so a value of 1 proves that the row really set
        // activityMode.
        assertEquals(1, started.getIntExtra("activityMode", 0));
    }
}
