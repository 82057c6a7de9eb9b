/*
 * Robolectric tests of a post's detail screen against a StandInServer that start() launches, with
 * tearDown stopping it and clearing the server URL. The first test, as the post's author, writes a
 * comment with a mention and a picture, pages comments one at a time, opens the picture full
 * screen, likes and unlikes the post, shares it, and deletes the post. The second inserts a
 * comment as the author, logs in as another user, and then reports that comment, mutes the post's
 * alarms and hides its author. Results are checked through the fragment's adapters, DBHandler and
 * direct server calls.
 */
package io.bluemoon.activity.timelinebase;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.Fm_EachStarBoard;
import io.bluemoon.activity.eachStar.Fm_EachStarMain;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.ImageInfoDTO;
import io.bluemoon.db.dto.Mention;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ReportDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.values.POST_FILTER;
import stubserver.StandInServer;

import static io.bluemoon.activity.eachStar.TimelineTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A post's detail: comments, reactions, the full picture and the more menus. */
@RunWith(RobolectricTestRunner.class)
public class Fm_MessageDetailBaseTest {
    /**
     * A one-slot array lets start() hand back the server it launches, so tearDown can stop it; the
     * slot stays null if start never got that far.
     */
    private final StandInServer[] server = new StandInServer[1];

    @After
    public void tearDown() {
        if (server[0] != null) server[0].stop();
        InitUrlHelper.serverUrl = null;
    }

    /**
     * Makes a detached View carrying only the given id, since onClick is called directly with it
     * here.
     */
    private static View click(EachStarActivity act, int id) {
        View v = new View(act);
        v.setId(id);
        return v;
    }

    @Test
    public void ownPostCommentsReactionsFullImageAndDelete() throws Exception {
        final EachStarActivity act = start(server);
        UserInfoDTO fan = login(act, "fan@fandom.test", "fan", null);
        final Fm_EachStarBoard all = board(act, POST_FILTER.ALL);
        await(() -> post(all, "Hello fans") != null);
        final MessageDTO hello = post(all, "Hello fans");
        final Fm_MessageDetailBase d = open(act, all, hello);

        // A comment mentioning the author (tapping the name) with a picture.
        headerHolder(d.lvDetailMsg, 1031).itemView.findViewById(R.id.tvUserID).performClick();
        d.commentHelper.etComment.append(" welcome");
        ImageInfoDTO image = new ImageInfoDTO();
        image.url = "/img/up/1.png";
        image.width = 100;
        image.height = 80;
        // The picture is attached by setting addedImage directly instead of picking a file.
        d.commentHelper.addedImage = image;
        d.commentHelper.butInput.performClick();
        await(() -> d.lvDetailMsgAdapter.getBodyCount() == 1);
        CommentDTO sent = d.lvDetailMsgAdapter.getItem(0);
        assertEquals(1, d.mMessageDTO.replyCount);
        assertNotNull(sent.getFirstImage());
        boolean mentioned = false;
        // The comment counts as mentioning the author if any of its spans is a Mention of the
        // fan's userIndex.
        for (Object span : sent.getFirstContentMentionedText().spans) {
            mentioned |= span instanceof Mention && ((Mention) span).userID == fan.userIndex;
        }
        assertTrue(mentioned);

        // Comments page in, one at a time here.
        d.commentHelper.etComment.setText("second");
        d.commentHelper.butInput.performClick();
        await(() -> d.lvDetailMsgAdapter.getBodyCount() == 2);
        // With displayCount at 1 a refresh loads one comment per page. If only one came back,
        // startAutoRefresh fetches the next page; if both already came back, that call is skipped.
        d.requestBundle.displayCount = 1;
        d.onRefresh();
        await(() -> d.lvDetailMsgAdapter.getBodyCount() >= 1 && d.requestBundle.isCanGetData());
        if (d.lvDetailMsgAdapter.getBodyCount() == 1) d.startAutoRefresh(false);
        await(() -> d.lvDetailMsgAdapter.getBodyCount() == 2);
        assertEquals("second", d.lvDetailMsgAdapter.getItem(0).getFirstText());

        // The comment's picture opens full screen; back returns to the post.
        RecyclerView.ViewHolder row = bind(d.lvDetailMsg, d.lvDetailMsgAdapter.arrHeader.size() + 1);
        row.itemView.findViewById(R.id.ivAddedItem).performClick();
        await(() -> act.getCurrMainStepFragment() instanceof Fm_MessageFullImg);
        act.onBackPressed();
        await(() -> act.getCurrMainStepFragment() == d);

        // Like, then unlike; share counts once shared.
        d.onClick(click(act, R.id.butLike));
        // The post starts at 3 likes: like brings it to 4 and unlike brings it back to 3.
        await(() -> d.mMessageDTO.likeCount == 4);
        d.onClick(click(act, R.id.butLike));
        await(() -> d.mMessageDTO.likeCount == 3);
        d.onClick(click(act, R.id.butShare));
        // Sharing to another app from the dialog tagged "listView" raises shareCount from 0 to 1.
        tapListRow(act, "listView", R.string.otherApp);
        await(() -> d.mMessageDTO.shareCount == 1);

        // Deleting the own post (opened again from the timeline) closes it and drops it from the
        // timeline and the server.
        act.onBackPressed();
        await(() -> act.getCurrMainStepFragment() instanceof Fm_EachStarMain);
        final Fm_MessageDetailBase again = open(act, all, hello);
        headerHolder(again.lvDetailMsg, 1031).itemView.findViewById(R.id.butMore).performClick();
        tapMoreRow(act, R.string.delete);
        yes(act);
        await(() -> act.getCurrMainStepFragment() instanceof Fm_EachStarMain && post(all, "Hello fans") == null);
        // The server now answers a fetch of the message with a response that contains "deleted".
        assertTrue(call(InitUrlHelper.getMessage("280229", hello.messageID))[0].contains("deleted"));
    }

    @Test
    public void othersPostReportMuteAndBlock() throws Exception {
        final EachStarActivity act = start(server);
        UserInfoDTO fan = login(act, "fan@fandom.test", "fan", null);
        final Fm_EachStarBoard all = board(act, POST_FILTER.ALL);
        await(() -> post(all, "Hello fans") != null);
        MessageDTO hello = post(all, "Hello fans");
        CommentDTO fromFan = new CommentDTO();
        fromFan.parentID = hello.messageID;
        fromFan.messageType = CommentDTO.MessageType.Board.value;
        ContentMentionedText text = new ContentMentionedText();
        text.addText("from the fan");
        fromFan.addContent(text);
        fromFan.convertCMT();
        // The fan's comment is sent straight to the server while the fan is still logged in, so
        // its author is the fan.
        call(InitUrlHelper.insertComment("280229", fromFan));
        MainUserCtrl.getInstance().logout();
        UserInfoDTO viewer = login(act, "viewer@fandom.test", "pw", "Viewer");

        all.onRefresh();
        // The refresh must return the post with replyCount 1 before it is opened.
        await(() -> post(all, "Hello fans") != null && post(all, "Hello fans").replyCount == 1);
        final Fm_MessageDetailBase d = open(act, all, post(all, "Hello fans"));
        await(() -> d.lvDetailMsgAdapter.getBodyCount() == 1);

        // Reporting the fan's comment for a reason reports that comment.
        CommentDTO comment = d.lvDetailMsgAdapter.getItem(0);
        // The only comment's row comes right after the headers.
        bind(d.lvDetailMsg, d.lvDetailMsgAdapter.arrHeader.size()).itemView.findViewById(R.id.butMore).performClick();
        tapMoreRow(act, R.string.report);
        tapListRow(act, Fm_Dlg_Listview.class.getName(), R.string.reportEtc);
        await(() -> act.getString(R.string.reportSucess).equals(ShadowToast.getTextOfLatestToast()));
        ReportDTO again = new ReportDTO();
        again.artistID = 280229;
        again.reportTarget = ReportDTO.ReportTarget.COMMENT.value;
        again.reportType = ReportDTO.ReportType.COMMON_ETC.value;
        again.targetID = comment.commentID;
        again.reportUserID = viewer.userIndex;
        // Reporting the same comment again, with the same type and user, is refused as
        // alreadyReported, which proves the first report was recorded for that comment.
        assertTrue(call(InitUrlHelper.insertReport(again))[0].contains("alreadyReported"));

        // Muting the post's alarms shows the mute mark.
        headerHolder(d.lvDetailMsg, 1031).itemView.findViewById(R.id.butMore).performClick();
        tapMoreRow(act, R.string.alarmOff);
        // A deny status of -1 for the message means its alarms are muted.
        await(() -> DBHandler.getInstance().getBoardMessageAlarmDenyStatus(post(all, "Hello fans").messageID) == -1);
        assertEquals(View.VISIBLE, headerHolder(d.lvDetailMsg, 1031).itemView.findViewById(R.id.ivAlarmMute).getVisibility());

        // Hiding the author closes the post and drops the author's posts from the timeline.
        headerHolder(d.lvDetailMsg, 1031).itemView.findViewById(R.id.butMore).performClick();
        tapMoreRow(act, R.string.hidePost);
        yes(act);
        await(() -> act.getCurrMainStepFragment() instanceof Fm_EachStarMain);
        // Hiding the post records the fan as a denied user; after a refresh another post is listed
        // while the fan's post is gone.
        assertTrue(DBHandler.getInstance().isDenyUser(fan.userIndex));
        all.onRefresh();
        await(() -> post(all, "New song") != null && post(all, "Hello fans") == null);
    }
}
