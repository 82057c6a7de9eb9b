/*
 * Robolectric tests of the YouTube video list, both as the main screen's VIDEO tab and as the
 * picker opened from the writing screen. layout measures the list and gives it 480x800 so its rows
 * exist as children before they are tapped. The first test covers the default search, a typed
 * query, saving a favourite to the local database, the favourites filter and opening
 * YoutubeStandaloneActivity. The second posts one video from the tab's write button and one picked
 * through the writing screen's video button. For each, the post helper returns the video link read
 * back from the ALL timeline.
 */
package io.bluemoon.activity.youtube;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import io.bluemoon.activities.YoutubeStandaloneActivity;
import io.bluemoon.activities.YoutubeVideoBaseActivity;
import io.bluemoon.activities.YoutubeVideoListAdapter;
import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.Fm_EachStarBoard;
import io.bluemoon.activity.eachStar.TabType;
import io.bluemoon.activity.eachStar.TimelineTestSupport;
import io.bluemoon.activity.write.AddMessageActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentYoutube;
import io.bluemoon.db.dto.YoutubeVideoDTO;
import io.bluemoon.values.POST_FILTER;

import static io.bluemoon.activity.TabTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fm_YoutubeBaseTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    private static void layout(Fm_YoutubeBase fm) {
        fm.lvYoutubeVideoList.measure(0, 0);
        fm.lvYoutubeVideoList.layout(0, 0, 480, 800);
    }

    @Test
    public void videoTabSearchesKeepsFavouritesAndOpensThePlayer() throws Exception {
        EachStarActivity activity = TabTestSupport.openTab(TabType.VIDEO);
        final Fm_YoutubeBase fm = TabTestSupport.shown(activity, Fm_YoutubeBase.class);
        final YoutubeVideoListAdapter adapter = (YoutubeVideoListAdapter) fm.lvYoutubeVideoList.getAdapter();
        // the default search term, then the details (length)
        await(() -> adapter.getCount() == 1 && adapter.getItem(0).playTime != null);
        assertEquals("Fandom star highlights", adapter.getItem(0).titleName);

        Menu menu = TabTestSupport.menu(activity);
        SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.mSearchVideo));
        // With submit true the query is sent, and the test expects three results.
        search.setQuery("star", true);
        await(() -> adapter.getCount() == 3);

        layout(fm);
        // Child 1 is the second row; its favourite button must store that video, and
        // getFavorityYoutube fills the passed list from the database so the links can be compared.
        fm.lvYoutubeVideoList.getChildAt(1).findViewById(R.id.ivFavorite).performClick();
        ArrayList<YoutubeVideoDTO> favourites = new ArrayList<>();
        DBHandler.getInstance().getFavorityYoutube(favourites);
        assertEquals(adapter.getItem(1).youtubeLink, favourites.get(0).youtubeLink);
        // The favourites menu item must narrow the list to the one saved video.
        menu.performIdentifierAction(R.id.mFavorite, 0);
        await(() -> adapter.getCount() == 1);
        assertEquals(favourites.get(0).youtubeLink, adapter.getItem(0).youtubeLink);

        layout(fm);
        // The list is laid out again because its rows changed; tapping the only row must start the
        // player with the link as the "youtubeLink" extra.
        fm.lvYoutubeVideoList.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(adapter.getItem(0).youtubeLink, started.getStringExtra("youtubeLink"));
        YoutubeStandaloneActivity player = Robolectric.buildActivity(YoutubeStandaloneActivity.class, started).setup().get();
        assertEquals(adapter.getItem(0).youtubeLink, ((TextView) player.findViewById(R.id.tvVideoID)).getText().toString());
        // The player must show the link in tvVideoID and, as the first child of flPlayer, a
        // TextView reading "YouTube player: " plus the link.
        assertEquals("YouTube player: " + adapter.getItem(0).youtubeLink,
                ((TextView) ((ViewGroup) player.findViewById(R.id.flPlayer)).getChildAt(0)).getText().toString());
    }

    @Test
    public void theVideoTabAndTheWriteScreensVideoButtonPutVideosInPosts() throws Exception {
        EachStarActivity main = TabTestSupport.openTab(TabType.VIDEO);
        // Signing up first makes both posts come from a logged-in user.
        TabTestSupport.signUp(main, "Viewer");
        Fm_YoutubeBase fm = TabTestSupport.shown(main, Fm_YoutubeBase.class);
        await(() -> fm.youtubeVideoListAdapter.getCount() == 1);
        layout(fm);
        // The row's write button opens the writing screen for a result; the post it makes must
        // carry the tab's first video.
        fm.lvYoutubeVideoList.getChildAt(0).findViewById(R.id.butWritePost).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        AddMessageActivity write = Robolectric.buildActivity(AddMessageActivity.class, started).setup().get();
        assertEquals(fm.youtubeVideoListAdapter.getItem(0).youtubeLink, post(main, started, write, "From the tab"));

        // The write screen's video button opens the list to pick from; the picked video comes back.
        main.butWriteClicked();
        started = shadowOf(main).getNextStartedActivityForResult().intent;
        write = Robolectric.buildActivity(AddMessageActivity.class, started).setup().get();
        // The video button opens YoutubeVideoBaseActivity for a result, and the picker is built
        // from that intent.
        write.findViewById(R.id.butAddYoutube).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(write).getNextStartedActivityForResult();
        YoutubeVideoBaseActivity select = Robolectric.buildActivity(YoutubeVideoBaseActivity.class, pick.intent).setup().get();
        Fm_YoutubeBase list = (Fm_YoutubeBase) select.getSupportFragmentManager().findFragmentById(R.id.fm_youtube);
        await(() -> list.youtubeVideoListAdapter.getCount() == 1);
        SearchView search = (SearchView) MenuItemCompat.getActionView(TabTestSupport.menu(select).findItem(R.id.mSearchVideo));
        search.setQuery("star", true);
        await(() -> list.youtubeVideoListAdapter.getCount() == 3);
        layout(list);
        // Child 2 is the third result; tapping it must finish the picker, whose result code and
        // intent are then replayed into the writing screen.
        list.lvYoutubeVideoList.getChildAt(2).performClick();
        assertTrue(select.isFinishing());
        shadowOf(write).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(list.youtubeVideoListAdapter.getItem(2).youtubeLink, post(main, started, write, "Picked"));
    }

    /** Posts with the text typed; returns the video of the post as the timeline then shows it. */
    private static String post(EachStarActivity main, Intent started, AddMessageActivity write, final String text) throws Exception {
        ((EditText) write.findViewById(R.id.etMessage)).setText(text);
        // The write screen must finish after the tap; the main screen then gets RESULT_OK so it
        // shows the new post.
        write.findViewById(R.id.butPost).performClick();
        await(write::isFinishing);
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        final Fm_EachStarBoard board = TimelineTestSupport.board(main, POST_FILTER.ALL);
        await(() -> TimelineTestSupport.post(board, text) != null);
        // The post is found by its text; the first ContentYoutube's link is returned, or null if
        // the post has none.
        for (Content c : TimelineTestSupport.post(board, text).getContents()) {
            if (c instanceof ContentYoutube) return ((ContentYoutube) c).getYoutubeLink();
        }
        return null;
    }
}
