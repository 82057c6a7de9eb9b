package io.bluemoon.activity.news;

import android.view.View;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;

import static io.bluemoon.activity.eachStar.TimelineTestSupport.await;
import static io.bluemoon.activity.news.ScreensTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    /** A comment alarm on a post, as the notification path stores it. */
    private static void alarm(long postID, boolean read) {
        PushedAlarmDTO dto = new PushedAlarmDTO();
        dto.category = PushedAlarmDTO.PushedAlarmCategory.BoardComment;
        dto.targetIndex = postID;
        dto.artistID = "280229";
        dto.userName = "Fan";
        dto.message = "A comment";
        dto.registerTime = "2016-12-01 10:00:00";
        dto.isRead = read;
        DBHandler.getInstance().insertPushedAlarm(dto);
    }

    private static void note(String title, boolean read) {
        NoteDTO dto = new NoteDTO();
        dto.title = title;
        dto.message = "Hello";
        dto.registerTime = "2016-12-01 10:00:00";
        dto.isRead = read;
        DBHandler.getInstance().insertNote(dto);
    }

    private static long newsongPost() throws Exception {
        return ScreensTestSupport.get("/app/hashtag/posts?hashTag=newsong").getJSONArray("postList").getJSONObject(0).getLong("messageID");
    }

    @Test
    public void newsListsUnreadThenReadAndMarkAllReadClearsTheBadge() throws Exception {
        alarm(newsongPost() + 100, false);
        alarm(newsongPost() + 101, true);
        alarm(newsongPost(), false);
        note("old", true);
        note("new", false);
        final NewsActivity activity = ScreensTestSupport.fromMainMenu(R.id.mNews, NewsActivity.class);
        final Fm_PushedAlarm alarms = (Fm_PushedAlarm) activity.getFragment(Fm_PushedAlarm.class);
        final Fm_Note notes = (Fm_Note) activity.getFragment(Fm_Note.class);
        await(() -> alarms.adapter != null && alarms.adapter.getBodyCount() == 3 && notes.adapter != null && notes.adapter.getBodyCount() == 2);

        assertFalse(alarms.adapter.getItem(0).isRead);
        assertFalse(alarms.adapter.getItem(1).isRead);
        assertTrue(alarms.adapter.getItem(2).isRead);
        assertEquals("new", notes.adapter.getItem(0).title);
        assertEquals("old", notes.adapter.getItem(1).title);
        View badge = row(alarms.listView, 0).findViewById(R.id.tvNewMessageCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", ((android.widget.TextView) badge).getText().toString());

        ((Fm_Main) activity.getCurrMainStepFragment()).onOptionsItemSelected(new RoboMenuItem(R.id.mCheckReadAllAlarm));
        await(() -> alarms.adapter.getBodyCount() == 3 && alarms.adapter.getItem(0).isRead);
        assertEquals(View.GONE, row(alarms.listView, 0).findViewById(R.id.tvNewMessageCount).getVisibility());
        assertEquals(0, DBHandler.getInstance().getUnReadNoteList(0).size());
    }

    @Test
    public void aCommentAlarmOpensItsPost() throws Exception {
        alarm(newsongPost(), false);
        final NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final Fm_PushedAlarm alarms = (Fm_PushedAlarm) activity.getFragment(Fm_PushedAlarm.class);
        await(() -> alarms.adapter != null && alarms.adapter.getBodyCount() == 1);

        row(alarms.listView, 0).performClick();
        await(() -> activity.getCurrMainStepFragment() instanceof Fm_MessageDetail
                && ((Fm_MessageDetail) activity.getCurrMainStepFragment()).mMessageDTO != null
                && ((Fm_MessageDetail) activity.getCurrMainStepFragment()).mMessageDTO.likeCount == 10);
    }

    @Test
    public void pullingTheNotesReloadsThemFromTheTop() throws Exception {
        note("first", false);
        final NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final Fm_Note notes = (Fm_Note) activity.getFragment(Fm_Note.class);
        await(() -> notes.adapter != null && notes.adapter.getBodyCount() == 1);
        row(notes.listView, 0);
        note("second", false);

        notes.getOnRefreshListener().onRefresh();
        await(() -> notes.adapter.getBodyCount() == 2);
        assertEquals("second", notes.adapter.getItem(0).title);
    }
}
