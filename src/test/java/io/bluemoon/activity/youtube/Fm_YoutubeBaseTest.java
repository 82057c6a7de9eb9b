package io.bluemoon.activity.youtube;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import io.bluemoon.activities.YoutubeStandaloneActivity;
import io.bluemoon.activities.YoutubeVideoListAdapter;
import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.TabType;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.YoutubeVideoDTO;

import static io.bluemoon.activity.TabTestSupport.await;
import static org.junit.Assert.assertEquals;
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
        search.setQuery("star", true);
        await(() -> adapter.getCount() == 3);

        layout(fm);
        fm.lvYoutubeVideoList.getChildAt(1).findViewById(R.id.ivFavorite).performClick();
        ArrayList<YoutubeVideoDTO> favourites = new ArrayList<>();
        DBHandler.getInstance().getFavorityYoutube(favourites);
        assertEquals(adapter.getItem(1).youtubeLink, favourites.get(0).youtubeLink);
        menu.performIdentifierAction(R.id.mFavorite, 0);
        await(() -> adapter.getCount() == 1);
        assertEquals(favourites.get(0).youtubeLink, adapter.getItem(0).youtubeLink);

        layout(fm);
        fm.lvYoutubeVideoList.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(adapter.getItem(0).youtubeLink, started.getStringExtra("youtubeLink"));
        YoutubeStandaloneActivity player = Robolectric.buildActivity(YoutubeStandaloneActivity.class, started).setup().get();
        assertEquals(adapter.getItem(0).youtubeLink, ((TextView) player.findViewById(R.id.tvVideoID)).getText().toString());
    }
}
