/*
 * Exercises RequestArrayData paging of one talk's comments against the test server. It uses a
 * RequestBundle bound to a stub adapter that never builds views. nextPage sends one request with a
 * selecting listener, which pins the page's pivot to its first row's registTime and drops rows
 * from denied users. The listener counts its callbacks in ended, removedAll and delivered.
 * Comments are seeded by logging in with the RequestDataTest helpers and posting under talk TALK.
 * The bundle is shared by every nextPage call, so its paging state carries from one page to the
 * next.
 */
package io.bluemoon.common.network;

import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.CommentDTO;

import static io.bluemoon.activity.TabTestSupport.await;
import static io.bluemoon.common.network.RequestDataTest.call;
import static io.bluemoon.common.network.RequestDataTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestArrayDataTest {
    private static final long TALK = 1;
    /**
     * Only the adapter's item list and counts are used, so its view methods create and bind
     * nothing.
     */
    private final RecyclerArrayAdapter<CommentDTO> adapter = new RecyclerArrayAdapter<CommentDTO>() {
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) { return null; }
        public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int bodyPosition) { }
    };
    private final RequestBundle<CommentDTO> bundle = new RequestBundle<>(RuntimeEnvironment.getApplication(), null, adapter);
    private int ended, removedAll, delivered;

    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    private void comment() throws Exception {
        CommentDTO dto = new CommentDTO();
        dto.parentID = TALK;
        dto.messageType = CommentDTO.MessageType.Talk.value;
        assertEquals("success", call(InitUrlHelper.insertComment("280229", dto)).get(1));
    }

    /** Asks for the next page of the talk's comments as CommentHelper does, and waits for it. */
    private void nextPage() throws Exception {
        // ended is recorded before the request, so the await waits for this request's OnThreadEnd
        // and not an earlier one.
        final int before = ended;
        String url = InitUrlHelper.getCommentList("280229", CommentDTO.MessageType.Talk, TALK, bundle);
        RequestArrayData.get().request(url, bundle, new RequestArrayDataSelectingListener<CommentDTO>() {
            public Object getPivot(ArrayList<CommentDTO> arrTemp, int arraySize) { return arrTemp.get(0).registTime; }
            public boolean isRemoveCondition(CommentDTO item) { return DBHandler.getInstance().isDenyUser(item.userID); }
            public Object OnParseData(ArrayList<CommentDTO> arrTemp, String rawJson) { return ParseHelper.getCommentList(arrTemp, rawJson); }
            public void onRemovedAllData() { removedAll++; }
            public void OnDownloadSuccess(RequestBundle<CommentDTO> b, ArrayList<CommentDTO> arrTemp, Object extra) { delivered++; }
            public void OnThreadEnd(RequestBundle<CommentDTO> b, int requestResult) { ended++; }
        });
        // While a request is running, the bundle refuses to fetch another page.
        assertFalse(bundle.isCanGetData());
        await(() -> ended > before);
    }

    @Test
    public void pagesFollowTheFirstPagesSnapshotUntilTheListEnds() throws Exception {
        login("fan@fandom.test", "fan");
        comment();
        comment();
        comment();
        // With 3 comments and pages of 2, the first page fills 2 rows, startPoint becomes 2 and
        // more data can still be fetched.
        bundle.displayCount = 2;

        nextPage();
        assertEquals(2, adapter.getBodyCount());
        assertTrue(bundle.isFirst());
        assertEquals(2, bundle.startPoint);
        assertTrue(bundle.isCanGetData());
        long newest = adapter.getItem(0).commentID;

        comment(); // newer than the pivot: must not shift the next page
        nextPage();
        assertEquals(3, adapter.getBodyCount());
        // The second page follows the first page's pivot, so only the third comment, newest - 2,
        // arrives. That makes 3 rows in the adapter, and the bundle reports the end of the list.
        assertEquals(newest - 2, adapter.getItem(2).commentID);
        assertFalse(bundle.isFirst());
        assertTrue(bundle.isEndOfList);
        assertFalse(bundle.isCanGetData());

        // Resetting empties the adapter. The next first page takes a fresh pivot, so the fourth
        // comment, newest + 1, now leads.
        bundle.reset(true, false);
        assertEquals(0, adapter.getBodyCount());
        nextPage();
        assertEquals(2, adapter.getBodyCount());
        assertEquals(newest + 1, adapter.getItem(0).commentID);
    }

    @Test
    public void deniedUsersRowsAreDroppedAndAnEmptiedPageAsksForMore() throws Exception {
        login("fan@fandom.test", "fan");
        // The fan posts first, then the star posts. The star is put on the local deny list.
        comment();
        long star = login("star@fandom.test", "star");
        comment();
        DBHandler.getInstance().insertDenyUser(star, "Star");
        bundle.displayCount = 1;

        // With pages of 1, the first page is only the star's newer comment. It is removed, so
        // onRemovedAllData fires, nothing is delivered and the adapter stays empty.
        nextPage();
        assertEquals(1, removedAll);
        assertEquals(0, delivered);
        assertEquals(0, adapter.getBodyCount());

        // Asking again brings the fan's comment, which is delivered and shown.
        nextPage();
        assertEquals(1, delivered);
        assertEquals(1, adapter.getBodyCount());
        assertFalse(DBHandler.getInstance().isDenyUser(adapter.getItem(0).userID));
    }
}
