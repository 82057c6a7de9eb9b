/*
 * Robolectric test of star-time results. It stores a member whose star time is known, has two
 * users post 3 seconds after that time, moves the clock past it and opens the all-posts timeline.
 * There it waits for the star-time card to show its result button, taps the card and builds
 * StarTimeResultActivity from the intent that tap starts. The results must rank the posts in the
 * order they were written, with a header holding the logged-in user's own rank.
 */
package io.bluemoon.activity.startime;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.AdapterCurrStarEachBoard;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.Fm_EachStarBoard;
import io.bluemoon.activity.eachStar.TabType;
import io.bluemoon.activity.write.WriteTestSupport;
import io.bluemoon.db.dto.StarTimeResultDTO;
import io.bluemoon.values.POST_FILTER;
import stubserver.AppBackend;

import static io.bluemoon.activity.TabTestSupport.await;
import static io.bluemoon.activity.eachStar.TimelineTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StarTimeResultActivityTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    @Test
    public void theStarTimeCardsResultsRankThePostsWrittenAtTheStarTimeInTheirOrder() throws Exception {
        // storeMember returns the member's star time in milliseconds, and the clock settings below
        // are set relative to it.
        long starTime = storeMember(5);
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        TabTestSupport.signUp(app, "Ann");
        TabTestSupport.signUp(app, "Bob");
        // Bob signed up last, so this first post is Bob's; Ann then logs in and posts second,
        // which gives ranks Bob 1 and Ann 2.
        AppBackend.setClock(starTime + 3000);
        WriteTestSupport.postText("Bob was here");
        login(app, "Ann@fandom.test", "pw", null);
        WriteTestSupport.postText("Ann was here");

        // After the star time the timeline's card links to its results.
        AppBackend.setClock(starTime + 65000);
        EachStarActivity main = TabTestSupport.openTab(TabType.ALL);
        final Fm_EachStarBoard all = board(main, POST_FILTER.ALL);
        await(() -> header(all.lvMessage, 21) >= 0);
        final RecyclerView.ViewHolder card = bind(all.lvMessage, header(all.lvMessage, 21));
        await(() -> card.itemView.findViewById(R.id.butShowResult).getVisibility() == View.VISIBLE);
        card.itemView.findViewById(R.id.butStarTimePrepareRoot).performClick();
        ((AdapterCurrStarEachBoard) all.lvMessage.getAdapter()).clearStarTimer();

        Intent started = shadowOf(main).getNextStartedActivity();
        final AdapterStarTimeResult adapter = Robolectric.buildActivity(StarTimeResultActivity.class, started).setup().get().adapter;
        // Two ranked posts and three headers. Header 1 is the logged-in user's own result, so it
        // holds Ann at rank 2.
        await(() -> adapter.getBodyCount() == 2 && adapter.arrHeader.size() == 3);
        assertEquals("Bob", adapter.getItem(0).userName);
        assertEquals("Ann", adapter.getItem(1).userName);
        StarTimeResultDTO mine = (StarTimeResultDTO) adapter.arrHeader.get(1).second;
        assertEquals(StarTimeResultDTO.STAR_TIME_RESULT_TYPE_MY, mine.type);
        assertEquals(2, mine.rank);
    }
}
