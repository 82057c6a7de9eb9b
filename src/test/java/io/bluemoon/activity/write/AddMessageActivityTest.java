/*
 * Robolectric tests of the writing screen. The first serves a page with og:title and og:image tags
 * from the rule's server, then signs in and opens the writing screen from the main screen. It
 * types a mention by picking a suggestion, attaches the page as a link through LinkParseDialog,
 * and posts. It then finds the post on the ALL timeline with its mention and link preview. The
 * second checks that a message of only spaces is refused with a toast and the screen stays open.
 */
package io.bluemoon.activity.write;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.Fm_HomePostList;
import io.bluemoon.activity.linkparse.LinkParseDialog;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentLink;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.Mention;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.values.POST_FILTER;
import stubserver.StandInServer;

import static io.bluemoon.activity.eachStar.TimelineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddMessageActivityTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    @Test
    public void postWithMentionAndLinkShowsOnTheTimeline() throws Exception {
        // The link dialog is expected to take the preview's title and image from these meta tags;
        // the image URL points back at the same server.
        final String page = "<html><head><meta property=\"og:title\" content=\"Star news\">"
                + "<meta property=\"og:image\" content=\"" + rule.server.baseUrl() + "/img/news.png\"></head><body></body></html>";
        rule.server.route("/page", ex -> StandInServer.send(ex, 200, "text/html", page.getBytes(StandardCharsets.UTF_8)));
        EachStarActivity main = WriteTestSupport.mainScreenLoggedIn("Writer");
        main.butWriteClicked();
        // The started intent is kept so the write result can later be replayed to the main screen.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        final AddMessageActivity write = Robolectric.buildActivity(AddMessageActivity.class, started.intent).setup().get();

        // "@Fa" asks for suggestions; the first row (Fan) is tapped.
        write.etMessage.setText("Hello ");
        // The cursor is put after the six characters of "Hello ", which is where the appended
        // "@Fa" lands.
        write.etMessage.setSelection(6);
        write.etMessage.getText().append("@Fa");
        // The suggestion list sits in a PopupWindow, reached as the application's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rv = (RecyclerView) popup.getContentView().findViewById(R.id.mentionsSuggestionView);
        final RecyclerArrayAdapter<?> suggestions = (RecyclerArrayAdapter<?>) rv.getAdapter();
        await(() -> suggestions.getBodyCount() > 0);
        // The first row's holder is created and bound by the test itself, and its view is clicked
        // to pick the suggestion.
        RecyclerView.ViewHolder row = suggestions.createViewHolder(rv, suggestions.getItemViewType(0));
        suggestions.bindViewHolder(row, 0);
        row.itemView.performClick();
        write.etMessage.getText().append("look");

        write.findViewById(R.id.butAddLink).performClick();
        // The dialog fragment is added by a pending transaction, so the main looper is idled
        // before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        final View dialog = write.getSupportFragmentManager().findFragmentByTag("LinkParseDialog").getView();
        ((EditText) dialog.findViewById(R.id.etUrl)).setText(rule.server.baseUrl() + "/page");
        // btnOk fetches the page; the test waits until btnRegister is enabled, then taps it to
        // attach the preview.
        dialog.findViewById(R.id.btnOk).performClick();
        await(() -> dialog.findViewById(R.id.btnRegister).isEnabled());
        dialog.findViewById(R.id.btnRegister).performClick();

        write.findViewById(R.id.butPost).performClick();
        await(write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

        // Replaying RESULT_OK with no data lets the main screen react to the new post.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        final RecyclerView board = (RecyclerView) ((Fm_HomePostList) main.getFragment(Fm_HomePostList.class))
                .getTimeLineFm(POST_FILTER.ALL).getView().findViewById(R.id.lvMessage);
        final MessageDTO[] shown = new MessageDTO[1];
        // A one-element array lets the lambda hand the found post out of the wait.
        await(() -> (shown[0] = find((RecyclerArrayAdapter<?>) board.getAdapter(), "Hello @Fan look")) != null);
        ContentMentionedText text = shown[0].getFirstContentMentionedText();
        // Span 1 is the mention, after the "Hello " text at span 0.
        assertEquals("Fan", ((Mention) text.spans.get(1)).userName);
        ContentLink link = null;
        for (Content c : shown[0].getContents()) if (c instanceof ContentLink) link = (ContentLink) c;
        assertNotNull(link);
        assertEquals("Star news", link.title);
        assertEquals(rule.server.baseUrl() + "/img/news.png", link.imgUrl);
    }

    /**
     * Scans the body rows in order, skips items that are not MessageDTO, and returns null if no
     * first text matches.
     */
    private static MessageDTO find(RecyclerArrayAdapter<?> adapter, String text) {
        for (int i = 0; i < adapter.getBodyCount(); i++) {
            Object o = adapter.getItem(i);
            if (o instanceof MessageDTO && text.equals(((MessageDTO) o).getFirstText())) return (MessageDTO) o;
        }
        return null;
    }

    @Test
    public void anEmptyPostIsRefused() throws Exception {
        AddMessageActivity write = Robolectric.buildActivity(AddMessageActivity.class).setup().get();
        write.etMessage.setText("   ");
        write.findViewById(R.id.butPost).performClick();
        // Idling runs the work posted to the main looper before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(write.getString(R.string.inputMessageEmpty), ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
    }
}
