/*
 * Opens the hashtag screen with a tag and a mode in its intent, then reads the boards from the
 * pager's fragment list: position 0 lists the latest posts and position 1 lists by score. The rule
 * supplies the server's posts. Each test first waits until the adapters hold the expected count,
 * then checks the title and like counts.
 */
package io.bluemoon.activity.hashtag;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.news.ScreensTestSupport;
import io.bluemoon.db.dto.HashTagDTO;
import io.bluemoon.db.dto.MessageDTO;

import static io.bluemoon.activity.eachStar.TimelineTestSupport.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HashTagActivityTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    /**
     * Mode 0 is the plain tag board and 1 the mission board, as the titles checked below show.
     */
    private static HashTagActivity open(String tag, int mode) {
        HashTagDTO dto = new HashTagDTO();
        dto.hashTag = tag;
        Intent intent = new Intent().putExtra(HashTagDTO.NAME, dto).putExtra("activityMode", mode);
        return Robolectric.buildActivity(HashTagActivity.class, intent).setup().get();
    }

    private static Fm_HashTagBoard tab(HashTagActivity activity, int pos) {
        // The boards exist in the pager's list before they load, so their adapters can still be
        // null.
        return (Fm_HashTagBoard) activity.fm_hashTagMain.vpMainAdapter.getFragmentList().get(pos);
    }

    @Test
    public void boardListsTheTagsPostsLatestFirstAndByScore() throws Exception {
        HashTagActivity activity = open("welcome", 0);
        final Fm_HashTagBoard latest = tab(activity, 0);
        final Fm_HashTagBoard scored = tab(activity, 1);
        // Both boards load on their own, so each adapter must exist and hold two posts.
        await(() -> latest.lvMessageAdapter != null && latest.lvMessageAdapter.getBodyCount() == 2
                && scored.lvMessageAdapter != null && scored.lvMessageAdapter.getBodyCount() == 2);

        assertEquals("#welcome", activity.getSupportActionBar().getTitle().toString());
        // The seed's second #welcome post is the newer one (1 like); the first has 3 likes.
        assertEquals(1, ((MessageDTO) latest.lvMessageAdapter.getItem(0)).likeCount);
        assertEquals(3, ((MessageDTO) scored.lvMessageAdapter.getItem(0)).likeCount);
    }

    @Test
    public void missionModeListsTheMissionsPostsUnderItsTitle() throws Exception {
        HashTagActivity activity = open("newsong", 1);
        final Fm_HashTagBoard latest = tab(activity, 0);
        await(() -> latest.lvMessageAdapter != null && latest.lvMessageAdapter.getBodyCount() == 1);

        assertEquals("#mission #newsong", activity.getSupportActionBar().getTitle().toString());
        // The newsong mission has a single post, with 10 likes.
        assertEquals(10, ((MessageDTO) latest.lvMessageAdapter.getItem(0)).likeCount);
    }

    @Test
    public void emptyBoardShowsItsListAgainWhenAReloadFindsPosts() throws Exception {
        HashTagActivity activity = open("nothing", 0);
        final Fm_HashTagBoard latest = tab(activity, 0);
        await(() -> latest.tvEmpty != null && latest.tvEmpty.getVisibility() == android.view.View.VISIBLE);

        // Changing the tag in place makes the next reload ask for "welcome" posts, which the
        // server has two of.
        latest.hashTagDTO.hashTag = "welcome";
        // onMessageChanged reloads the board; afterwards the list must show again and the empty
        // text must hide.
        latest.onMessageChanged();
        await(() -> latest.lvMessageAdapter.getBodyCount() == 2);
        assertEquals(android.view.View.VISIBLE, latest.lvMessage.getVisibility());
        assertEquals(android.view.View.GONE, latest.tvEmpty.getVisibility());
    }
}
