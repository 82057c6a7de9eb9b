/*
 * Robolectric test of the talk board on the FIRE tab, from writing a talk to another user reading
 * it. The floating button starts AddTalkActivity for a result; that screen refuses a talk with no
 * title, and a result of RESULT_OK makes the board reload with the new talk first. Opening the
 * talk and posting two comments raises its reply count on the board. A second user then opens the
 * same talk from the timeline's card, sees the comments with an anonymous author, and going back
 * returns to the ALL tab.
 */
package io.bluemoon.activity.talk;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.Fm_EachStarBoard;
import io.bluemoon.activity.eachStar.TabType;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.values.POST_FILTER;

import static io.bluemoon.activity.TabTestSupport.await;
import static io.bluemoon.activity.eachStar.TimelineTestSupport.bind;
import static io.bluemoon.activity.eachStar.TimelineTestSupport.board;
import static io.bluemoon.activity.eachStar.TimelineTestSupport.header;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fm_TalkBoardTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    @Test
    public void aWrittenTalkTakesCommentsAndOpensFromTheTimelineCard() throws Exception {
        EachStarActivity activity = TabTestSupport.openTab(TabType.FIRE);
        Fm_TalkBoard fm = TabTestSupport.shown(activity, Fm_TalkBoard.class);
        final RecyclerArrayAdapter<TalkDTO> adapter = (RecyclerArrayAdapter<TalkDTO>) fm.rvTalk.getAdapter();
        // Two talks are already on the board before the writer signs up.
        await(() -> adapter.getBodyCount() == 2);
        TabTestSupport.signUp(activity, "Writer");

        // The floating button writes a talk: a title is needed; the tab reloads with it.
        activity.vPost.performClick();
        // The talk screen is started for a result; Robolectric does not send that result back by
        // itself, so receiveResult below delivers RESULT_OK to make the board reload.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        final AddTalkActivity write = Robolectric.buildActivity(AddTalkActivity.class, started.intent).setup().get();
        ((TextView) write.findViewById(R.id.etMessage)).setText("Which stage was the best?");
        // Posting with a message but no title shows the empty-title toast and leaves the screen
        // open.
        write.findViewById(R.id.butPost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(write.getString(R.string.inputTalkTitleEmpty), ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        write.etTitle.setText("Best stage?");
        write.swAnonymous.setChecked(true);
        write.findViewById(R.id.butPost).performClick();
        await(write::isFinishing);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        // The new talk is at row 0, ahead of the two earlier ones.
        await(() -> adapter.getBodyCount() == 3 && "Best stage?".equals(adapter.getItem(0).title));

        // Its row opens it; two comments make its reply count 2 in the list.
        bind(fm.rvTalk, 0).itemView.performClick();
        await(() -> activity.getCurrMainStepFragment() instanceof Fm_TalkDetail);
        final Fm_TalkDetail talk = (Fm_TalkDetail) activity.getCurrMainStepFragment();
        await(talk::isResumed);
        // Each pass posts one comment and waits for the detail list to reach that count; the loop
        // variable is final so the lambda can read it.
        for (final int count : new int[]{1, 2}) {
            talk.commentHelper.etComment.setText("Comment " + count);
            talk.commentHelper.butInput.performClick();
            await(() -> talk.adapter.getBodyCount() == count);
        }
        activity.onBackPressed();
        // Back on the board, the row shows the two comments in its reply count.
        await(() -> adapter.getItem(0).replyCount == 2);
        assertEquals("20°C", ((TextView) bind(fm.rvTalk, 0).itemView.findViewById(R.id.tvHeat)).getText().toString());

        // Another user opens it from the timeline's talk card and sees both comments, anonymous.
        MainUserCtrl.getInstance().logout();
        TabTestSupport.signUp(activity, "Reader");
        final EachStarActivity other = Robolectric.buildActivity(EachStarActivity.class).setup().get();
        final Fm_EachStarBoard all = board(other, POST_FILTER.ALL);
        await(() -> header(all.lvMessage, 29) >= 0);
        bind(all.lvMessage, header(all.lvMessage, 29)).itemView.performClick();
        await(() -> other.getCurrMainStepFragment() instanceof Fm_TalkDetail);
        final Fm_TalkDetail seen = (Fm_TalkDetail) other.getCurrMainStepFragment();
        await(() -> seen.adapter != null && seen.adapter.getBodyCount() == 2);
        assertEquals("Which stage was the best?", seen.talk.getFirstText());
        // Comments are listed newest first, so "Comment 2" is item 0.
        assertEquals("Comment 2", seen.adapter.getItem(0).getFirstText());
        // The first comment row comes right after the headers, so its adapter position equals
        // arrHeader.size().
        TextView author = (TextView) bind(seen.lvDetailMsg, seen.adapter.arrHeader.size()).itemView.findViewById(R.id.tvUserID);
        assertEquals(other.getString(R.string.anonymousUser), author.getText().toString());

        // Back returns to the timeline the card was on.
        other.onBackPressed();
        await(() -> other.fm_EachStarMain.isResumed());
        // Back leaves the talk and shows the main fragment on the ALL tab, where the card was
        // tapped.
        assertEquals(TabType.ALL.getTabTypePos(other), other.fm_EachStarMain.vpMain.getCurrentItem());
    }
}
