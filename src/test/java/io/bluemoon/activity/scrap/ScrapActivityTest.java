package io.bluemoon.activity.scrap;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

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
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ScrapCollectionDTO;

import static io.bluemoon.activity.eachStar.TimelineTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScrapActivityTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    @Test
    public void aPostScrappedIntoANewCollectionIsListedThere() throws Exception {
        EachStarActivity main = WriteTestSupport.mainScreenLoggedIn("Keeper");
        ContentMentionedText text = new ContentMentionedText();
        text.addText("Keep me");
        MessageDTO post = new MessageDTO();
        post.addContent(text);
        post = WriteTestSupport.post(post);

        // The post's detail opens the scrap screen from its scrap button.
        main.showCommentView(post, false, true);
        final Fm_MessageDetailBase detail = (Fm_MessageDetailBase) main.getCurrMainStepFragment();
        await(detail::isResumed);
        View butScrap = new View(main);
        butScrap.setId(R.id.butScrap);
        detail.onClick(butScrap);
        Intent started = shadowOf(main).getNextStartedActivity();
        ScrapActivity scrap = Robolectric.buildActivity(ScrapActivity.class, started).setup().get();
        scrap.findViewById(R.id.butNewCollection).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etCollectionName)).setText("Best posts");
        dialog.findViewById(R.id.butCreate).performClick();

        RecyclerView rv = (RecyclerView) scrap.findViewById(R.id.rvCollections);
        @SuppressWarnings("unchecked")
        final RecyclerArrayAdapter<ScrapCollectionDTO> adapter = (RecyclerArrayAdapter<ScrapCollectionDTO>) rv.getAdapter();
        await(() -> adapter.getBodyCount() == 1 && adapter.getItem(0).numItem == 1);
        assertEquals("Best posts", adapter.getItem(0).name);
        assertTrue(adapter.getItem(0).isScrapped);
    }
}
