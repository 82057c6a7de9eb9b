/*
 * Tests NewsActivity, which shows pushed alarms in Fm_PushedAlarm and notes in Fm_Note. Tests
 * insert alarms and notes through DBHandler, or log in on this device and cause pushes through the
 * server's URLs. They then open the news screen, either from the main menu or from a
 * notification's tap intent. They poll adapters with await, because loading is asynchronous,
 * before checking order, read badges, tab selection and the detail screen a row opens. Helpers
 * build alarms, notes, mentioned text, server calls and logins. The ServerRule applies around each
 * test.
 */
package io.bluemoon.activity.news;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.TimelineTestSupport;
import io.bluemoon.activity.pointcharge.PointChargeActivity;
import io.bluemoon.activity.pointcharge.PointLogType;
import io.bluemoon.activity.write.WriteTestSupport;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.ContentBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.db.dto.PointHistoryDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.utils.CommonUtil;

import static io.bluemoon.activity.eachStar.TimelineTestSupport.await;
import static io.bluemoon.activity.news.ScreensTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    /** A comment alarm on a post, as the notification path stores it. */
    private static void alarm(long postID, boolean read) {
        // The alarm targets a post by its id, so a tap on its row opens that post.
        PushedAlarmDTO dto = new PushedAlarmDTO();
        dto.category = PushedAlarmDTO.PushedAlarmCategory.BoardComment;
        dto.targetIndex = postID;
        dto.artistID = "280229";
        dto.userName = "Fan";
        dto.message = "A comment";
        dto.registerTime = "2016-12-01 10:00:00";
        // The read flag decides whether the row shows the new-message badge and where the row
        // sorts in the list.
        dto.isRead = read;
        DBHandler.getInstance().insertPushedAlarm(dto);
    }

    /**
     * Stores a note directly in the local database with the given title and read flag.
     */
    private static void note(String title, boolean read) {
        NoteDTO dto = new NoteDTO();
        dto.title = title;
        dto.message = "Hello";
        dto.registerTime = "2016-12-01 10:00:00";
        dto.isRead = read;
        DBHandler.getInstance().insertNote(dto);
    }

    private static long newsongPost() throws Exception {
        // Asks the server for posts with the newsong hashtag and returns the message id of the
        // first one.
        return ScreensTestSupport.get("/app/hashtag/posts?hashTag=newsong").getJSONArray("postList").getJSONObject(0).getLong("messageID");
    }

    /** Logs in on this device and waits until its push id is registered with the user's session. */
    private static UserInfoDTO loginHere(String name) throws Exception {
        final Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        final UserInfoDTO user = TimelineTestSupport.login(app, name + "@fandom.test", "pw", name);
        // The registration id stored under the GCM preferences is expected to end with "/" and the
        // user index once the push id has been sent for this session; pushes sent before that
        // could not reach this device.
        await(() -> CommonUtil.getSharedPreferences(app, "GCM", "sentRegID", "").endsWith("/" + user.userIndex));
        return user;
    }

    /**
     * Wraps text in a ContentMentionedText and lets the DTO convert its content list, so posts and
     * comments carry text in the form the server expects.
     */
    private static <T extends ContentBaseDTO> T withText(T dto, String text) {
        ContentMentionedText t = new ContentMentionedText();
        t.addText(text);
        dto.addContent(t);
        dto.convertCMT();
        return dto;
    }

    /** Waits for the notification with that id, then opens the screen its tap starts. */
    private static <T extends Activity> T tap(final int notiID, Class<T> type) throws Exception {
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are posted asynchronously, so this polls the shadow notification manager
        // until that id appears.
        await(() -> shadowOf(nm).getNotification(notiID) != null);
        // The pending intent's saved intent is the one a tap would fire, so building the activity
        // from it reproduces opening the notification.
        return Robolectric.buildActivity(type, shadowOf(shadowOf(nm).getNotification(notiID).contentIntent).getSavedIntent()).setup().get();
    }

    private static void admin(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(InitUrlHelper.serverUrl + path).openConnection();
        // Turning output on makes the request a POST carrying the form body.
        conn.setDoOutput(true);
        conn.getOutputStream().write(form.getBytes("UTF-8"));
        // Reading the response code sends the request; any status other than 200 fails the test.
        assertEquals(200, conn.getResponseCode());
    }

    @Test
    public void aCommentOnMyPostIsPushedAndItsAlarmOpensThePost() throws Exception {
        loginHere("amy");
        // The post is made by the logged-in user, so a comment on it should be pushed to this
        // device.
        final MessageDTO mine = WriteTestSupport.post(withText(new MessageDTO(), "My first post"));

        // Bora comments from another device, with a session of her own.
        UserInfoDTO bora = new UserInfoDTO();
        bora.loginType = UserInfoDTO.LoginType.Email;
        bora.email = "bora@fandom.test";
        bora.name = "Bora";
        // Creates a second user through the server and keeps the session cookie it hands back.
        String cookie = new URL(InitUrlHelper.insertUserWith(bora)).openConnection().getHeaderField("Set-Cookie");
        CommentDTO comment = new CommentDTO();
        comment.parentID = mine.messageID;
        comment.messageType = CommentDTO.MessageType.Board.value;
        withText(comment, "Nice one");
        URLConnection send = new URL(InitUrlHelper.insertComment("280229", comment)).openConnection();
        // Keeps only the session value from the cookie; for example, "JSESSIONID=abc; Path=/"
        // becomes "abc".
        send.setRequestProperty("sessionID", cookie.replaceAll("JSESSIONID=([^;]*).*", "$1"));
        // Opening and closing the input stream is what sends the comment request.
        send.getInputStream().close();

        final NewsActivity news = tap(22, NewsActivity.class);
        final Fm_PushedAlarm alarms = (Fm_PushedAlarm) news.getFragment(Fm_PushedAlarm.class);
        // Exactly one alarm is expected, the one produced by the pushed comment.
        await(() -> alarms.adapter != null && alarms.adapter.getBodyCount() == 1);
        assertEquals("Bora", alarms.adapter.getItem(0).userName);
        assertEquals(View.VISIBLE, row(alarms.listView, 0).findViewById(R.id.tvNewMessageCount).getVisibility());

        row(alarms.listView, 0).performClick();
        // Clicking an unread row must hide its badge straight away, before the detail screen
        // loads.
        assertEquals(View.GONE, row(alarms.listView, 0).findViewById(R.id.tvNewMessageCount).getVisibility());
        // Waits until the detail fragment has loaded its single comment, so the post and comment
        // can be compared.
        await(() -> news.getCurrMainStepFragment() instanceof Fm_MessageDetail
                && ((Fm_MessageDetail) news.getCurrMainStepFragment()).lvDetailMsgAdapter != null
                && ((Fm_MessageDetail) news.getCurrMainStepFragment()).lvDetailMsgAdapter.getBodyCount() == 1);
        Fm_MessageDetail detail = (Fm_MessageDetail) news.getCurrMainStepFragment();
        assertEquals(mine.messageID, detail.mMessageDTO.messageID);
        assertEquals("Nice one", detail.lvDetailMsgAdapter.getItem(0).getFirstText());
    }

    @Test
    public void aPostRewardAndTheOperatorsScheduleAndNoteArePushed() throws Exception {
        loginHere("amy");
        WriteTestSupport.post(withText(new MessageDTO(), "My first post"));
        admin("/admin/schedule", "title=Fan+meeting&category=Event&startTime=203001151900");
        admin("/admin/note", "title=Hello&message=Welcome+aboard");

        // The reward opens the charge history, which lists it above the sign-up gift.
        final ListView history = (ListView) tap(21, PointChargeActivity.class).findViewById(R.id.lvPointHistroy);
        // The body holds two items, the post reward and the sign-up gift, between the list's
        // header and footer views.
        await(() -> history.getAdapter().getCount() == history.getHeaderViewsCount() + history.getFooterViewsCount() + 2);
        // The first body item sits at the header count, and the reward is expected there above the
        // older gift.
        PointHistoryDTO reward = (PointHistoryDTO) history.getAdapter().getItem(history.getHeaderViewsCount());
        assertEquals(PointLogType.POINT_CHARGE_INSERT_MESSAGE, reward.type);
        assertEquals(10, reward.point);

        // The note, pushed last, opens the news on its tab; the schedule is an alarm.
        NewsActivity news = tap(24, NewsActivity.class);
        final Fm_Note notes = (Fm_Note) news.getFragment(Fm_Note.class);
        final Fm_PushedAlarm alarms = (Fm_PushedAlarm) news.getFragment(Fm_PushedAlarm.class);
        await(() -> notes.adapter != null && notes.adapter.getBodyCount() == 1 && alarms.adapter != null && alarms.adapter.getBodyCount() == 1);
        // Pager item 1 is the notes tab, which a note's notification is expected to select.
        assertEquals(1, ((Fm_Main) news.getCurrMainStepFragment()).vpMain.getCurrentItem());
        assertEquals("Hello", notes.adapter.getItem(0).title);
        assertEquals(PushedAlarmDTO.PushedAlarmCategory.ScheduleRegisted, alarms.adapter.getItem(0).category);
        assertEquals(4, alarms.adapter.getItem(0).targetIndex);
    }

    @Test
    public void newsListsUnreadThenReadAndMarkAllReadClearsTheBadge() throws Exception {
        // Two unread alarms and one read one, inserted out of order, to check that unread rows
        // sort before read ones.
        alarm(newsongPost() + 100, false);
        alarm(newsongPost() + 101, true);
        alarm(newsongPost(), false);
        note("old", true);
        note("new", false);
        final NewsActivity activity = ScreensTestSupport.fromMainMenu(R.id.mNews, NewsActivity.class);
        final Fm_PushedAlarm alarms = (Fm_PushedAlarm) activity.getFragment(Fm_PushedAlarm.class);
        final Fm_Note notes = (Fm_Note) activity.getFragment(Fm_Note.class);
        // Three alarms and two notes must all be loaded before order and badges are checked.
        await(() -> alarms.adapter != null && alarms.adapter.getBodyCount() == 3 && notes.adapter != null && notes.adapter.getBodyCount() == 2);

        assertFalse(alarms.adapter.getItem(0).isRead);
        assertFalse(alarms.adapter.getItem(1).isRead);
        assertTrue(alarms.adapter.getItem(2).isRead);
        assertEquals("new", notes.adapter.getItem(0).title);
        assertEquals("old", notes.adapter.getItem(1).title);
        View badge = row(alarms.listView, 0).findViewById(R.id.tvNewMessageCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The first unread row's badge shows a count of 1.
        assertEquals("1", ((android.widget.TextView) badge).getText().toString());

        ((Fm_Main) activity.getCurrMainStepFragment()).onOptionsItemSelected(new RoboMenuItem(R.id.mCheckReadAllAlarm));
        await(() -> alarms.adapter.getBodyCount() == 3 && alarms.adapter.getItem(0).isRead);
        assertEquals(View.GONE, row(alarms.listView, 0).findViewById(R.id.tvNewMessageCount).getVisibility());
        // Marking all read must also leave no unread notes in the database.
        assertEquals(0, DBHandler.getInstance().getUnReadNoteList(0).size());
    }

    @Test
    public void aCommentAlarmOpensItsPost() throws Exception {
        alarm(newsongPost(), false);
        final NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final Fm_PushedAlarm alarms = (Fm_PushedAlarm) activity.getFragment(Fm_PushedAlarm.class);
        await(() -> alarms.adapter != null && alarms.adapter.getBodyCount() == 1);

        row(alarms.listView, 0).performClick();
        // The detail is expected to load the post from the server, recognized here by its like
        // count.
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
        // Called only to measure and lay out the list at 480 by 800, which binds row 0 before the
        // second note is stored.
        row(notes.listView, 0);
        note("second", false);

        // Calls the pull-to-refresh listener directly; the reloaded list must put the newer note
        // first.
        notes.getOnRefreshListener().onRefresh();
        await(() -> notes.adapter.getBodyCount() == 2);
        assertEquals("second", notes.adapter.getItem(0).title);
    }
}
