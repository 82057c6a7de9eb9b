/*
 * Robolectric test of editing a post. A post with a mention of Fan is stored through
 * WriteTestSupport and its detail is opened on the main screen. UpdateMessageActivity is built
 * from the intent started for that post, "!" is appended, and the edit is posted. The stored copy
 * and the open detail are then checked.
 */
package io.bluemoon.activity.write;

import android.app.Activity;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.timelinebase.Fm_MessageDetailBase;
import io.bluemoon.db.dto.ContentEdited;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.Mention;
import io.bluemoon.db.dto.MessageDTO;

import static io.bluemoon.activity.eachStar.TimelineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateMessageActivityTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    /**
     * The post's text comes back with its mention; the edit keeps it and adds the edited item, and
     * the post's open detail shows the edited text.
     */
    @Test
    public void editingAPostReplacesItsContentsAndMarksItEdited() throws Exception {
        EachStarActivity main = WriteTestSupport.mainScreenLoggedIn("Editor");
        // The mention names user id 2, Fan, and sits between two text parts.
        Mention fan = new Mention();
        fan.userID = 2;
        fan.userName = "Fan";
        ContentMentionedText text = new ContentMentionedText();
        text.addText("Hi ");
        text.addMention(fan);
        text.addText(" there");
        MessageDTO original = new MessageDTO();
        original.addContent(text);
        // The stored copy replaces the local one so that messageID is set.
        original = WriteTestSupport.post(original);

        // The detail gets a freshly fetched copy and must be resumed before the edit screen
        // starts.
        main.showCommentView(WriteTestSupport.fetch(original.messageID), false, true);
        final Fm_MessageDetailBase detail = (Fm_MessageDetailBase) main.getCurrMainStepFragment();
        await(detail::isResumed);
        UpdateMessageActivity.startActivityForResult(main, original);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        final UpdateMessageActivity edit = Robolectric.buildActivity(UpdateMessageActivity.class, started.intent).setup().get();
        // The editor shows the mention as the bare name, while getFirstText of the stored post
        // gives it with "@".
        assertEquals("Hi Fan there", edit.etMessage.getText().toString());
        edit.etMessage.getText().append("!");
        edit.findViewById(R.id.butPost).performClick();
        await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        MessageDTO stored = WriteTestSupport.fetch(original.messageID);
        assertEquals("Hi @Fan there!", stored.getFirstText());
        // Two contents: the text at index 0 and the ContentEdited item at index 1.
        assertEquals(2, stored.getContents().size());
        assertTrue(stored.getContents().get(1) instanceof ContentEdited);

        // The edit's own result intent is passed on, so the open detail can pick up the new text.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        await(() -> "Hi @Fan there!".equals(detail.mMessageDTO.getFirstText()));
    }
}
