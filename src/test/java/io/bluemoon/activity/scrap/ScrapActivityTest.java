/*
 * Robolectric tests of scrapping posts into named collections and browsing them again. A helper
 * posts text as the logged-in user, opens the post's detail and sends its scrap click, which
 * starts a ScrapActivity for that post. In that screen a new collection can be created, or an
 * existing row can be tapped to add the post to it. The second test then opens the scrap list from
 * the side panel, checks each collection's item count, opens one collection's posts in
 * newest-first order and opens a post's detail from there. The same rvCollections list shows
 * collections or items, depending on how the screen was started.
 */
package io.bluemoon.activity.scrap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.timelinebase.Fm_MessageDetailBase;
import io.bluemoon.activity.write.WriteTestSupport;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ScrapCollectionDTO;
import io.bluemoon.db.dto.ScrapItemDTO;

import static io.bluemoon.activity.eachStar.TimelineTestSupport.await;
import static io.bluemoon.activity.eachStar.TimelineTestSupport.bind;
import static io.bluemoon.activity.eachStar.TimelineTestSupport.header;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScrapActivityTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    /** Posts text as the logged-in user and taps scrap in the post's detail: the scrap screen it opens. */
    private static ScrapActivity scrapScreen(EachStarActivity main, String text) throws Exception {
        main.showCommentView(WriteTestSupport.postText(text), false, true);
        final Fm_MessageDetailBase detail = (Fm_MessageDetailBase) main.getCurrMainStepFragment();
        // The detail fragment must be resumed before its click handler is called directly.
        await(detail::isResumed);
        // onClick is given a detached View carrying only the scrap id, so no on-screen button has
        // to be found; the ScrapActivity is then built from the intent this click starts.
        View butScrap = new View(main);
        butScrap.setId(R.id.butScrap);
        detail.onClick(butScrap);
        return Robolectric.buildActivity(ScrapActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Opens the new-collection dialog, types the name into it and presses create. In the first
     * test this also puts the scrapped post into the new collection, so its numItem becomes 1.
     */
    private static void newCollection(ScrapActivity scrap, String name) {
        scrap.findViewById(R.id.butNewCollection).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCollectionName)).setText(name);
        dialog.findViewById(R.id.butCreate).performClick();
    }

    @SuppressWarnings("unchecked")
    private static <T> RecyclerArrayAdapter<T> rows(Activity scrap) {
        return (RecyclerArrayAdapter<T>) ((RecyclerView) scrap.findViewById(R.id.rvCollections)).getAdapter();
    }

    @Test
    public void aPostScrappedIntoANewCollectionIsListedThere() throws Exception {
        ScrapActivity scrap = scrapScreen(WriteTestSupport.mainScreenLoggedIn("Keeper"), "Keep me");
        newCollection(scrap, "Best posts");
        final RecyclerArrayAdapter<ScrapCollectionDTO> adapter = rows(scrap);
        // Waits for both the row and its count of 1, since the collection and the item in it do
        // not arrive at the same moment.
        await(() -> adapter.getBodyCount() == 1 && adapter.getItem(0).numItem == 1);
        assertEquals("Best posts", adapter.getItem(0).name);
        assertTrue(adapter.getItem(0).isScrapped);
    }

    @Test
    public void thePanelsScrapListsOnesCollectionsWhoseItemsOpenTheirPosts() throws Exception {
        EachStarActivity main = WriteTestSupport.mainScreenLoggedIn("Collector");
        // The first post creates collection A; the second post's screen must then show A as its
        // only row.
        newCollection(scrapScreen(main, "First in A"), "A");
        final ScrapActivity second = scrapScreen(main, "Second in A");
        await(() -> rows(second).getBodyCount() == 1);
        // Tapping the existing A row scraps the second post into it, which brings A's numItem to
        // 2.
        bind((RecyclerView) second.findViewById(R.id.rvCollections), 0).itemView.performClick();
        await(() -> ((ScrapCollectionDTO) rows(second).getItem(0)).numItem == 2);
        final ScrapActivity third = scrapScreen(main, "Only in B");
        newCollection(third, "B");
        // B is created from the third post's screen, so that screen lists two rows, with B second
        // holding one item.
        await(() -> rows(third).getBodyCount() == 2 && ((ScrapCollectionDTO) rows(third).getItem(1)).numItem == 1);

        // The panel's Scrap row lists A (2) and B (1).
        shadowOf(main).clickMenuItem(android.R.id.home);
        ((GridView) main.findViewById(R.id.gvNav)).performItemClick(null, 1, 0);
        // The panel's Scrap entry starts a ScrapActivity that lists the user's collections and is
        // not tied to any post.
        ScrapActivity collections = Robolectric.buildActivity(ScrapActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerArrayAdapter<ScrapCollectionDTO> list = rows(collections);
        await(() -> list.getBodyCount() == 2);
        assertEquals("A", list.getItem(0).name);
        assertEquals(2, list.getItem(0).numItem);
        assertEquals("B", list.getItem(1).name);
        assertEquals(1, list.getItem(1).numItem);

        // A lists its two posts, newest first; one opens its detail.
        bind((RecyclerView) collections.findViewById(R.id.rvCollections), 0).itemView.performClick();
        // Tapping collection A starts a further ScrapActivity that lists A's posts in the same
        // rvCollections list.
        Intent next = shadowOf(collections).getNextStartedActivity();
        final ScrapActivity items = Robolectric.buildActivity(ScrapActivity.class, next).setup().get();
        final RecyclerArrayAdapter<ScrapItemDTO> a = rows(items);
        await(() -> a.getBodyCount() == 2);
        RecyclerView rv = (RecyclerView) items.findViewById(R.id.rvCollections);
        // Newest first: the second post scrapped into A is at row 0, and the first post is at row
        // 1.
        assertEquals("Second in A", ((TextView) bind(rv, 0).itemView).getText().toString());
        assertEquals("First in A", ((TextView) bind(rv, 1).itemView).getText().toString());
        bind(rv, 1).itemView.performClick();
        // Waits until the detail fragment is current and its list has bound a header of type 1033,
        // so mMessageDTO is filled in before it is read.
        await(() -> items.getCurrMainStepFragment() instanceof Fm_MessageDetailBase
                && header(((Fm_MessageDetailBase) items.getCurrMainStepFragment()).lvDetailMsg, 1033) >= 0);
        MessageDTO shown = ((Fm_MessageDetailBase) items.getCurrMainStepFragment()).mMessageDTO;
        assertEquals("First in A", shown.getFirstText());
        assertEquals("Collector", shown.userName);
    }
}
