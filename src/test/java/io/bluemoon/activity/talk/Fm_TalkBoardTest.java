package io.bluemoon.activity.talk;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.TabType;
import io.bluemoon.db.dto.TalkDTO;

import static io.bluemoon.activity.TabTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fm_TalkBoardTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    @Test
    public void fireTabShowsTheTalksNewestFirstAndBringsAHandedInTalkToTheTop() throws Exception {
        EachStarActivity activity = TabTestSupport.openTab(TabType.FIRE);
        Fm_TalkBoard fm = TabTestSupport.shown(activity, Fm_TalkBoard.class);
        final RecyclerArrayAdapter<TalkDTO> adapter = (RecyclerArrayAdapter<TalkDTO>) fm.rvTalk.getAdapter();
        await(() -> adapter.getBodyCount() == 2);
        assertEquals("Favourite song?", adapter.getItem(0).title);
        fm.rvTalk.measure(0, 0);
        fm.rvTalk.layout(0, 0, 480, 800);
        assertEquals("36°C", ((TextView) fm.rvTalk.getChildAt(0).findViewById(R.id.tvHeat)).getText().toString());

        // from the timeline, the talk-notice card hands the notice in and moves the pager here
        activity.fm_EachStarMain.vpMain.setCurrentItem(TabType.ALL.getTabTypePos(activity));
        shadowOf(Looper.getMainLooper()).idle();
        Bundle args = new Bundle();
        args.putParcelable(TalkDTO.NAME, adapter.getItem(1));
        fm.deeplinkData = args;
        fm.isDeeplink = true;
        activity.fm_EachStarMain.vpMain.setCurrentItem(TabType.FIRE.getTabTypePos(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getItem(0).talkID);
        assertEquals(2, adapter.getBodyCount());
    }
}
