/*
 * Robolectric tests of the voice collection list, both as a main-screen tab and as a picker opened
 * by another activity. setUp registers media info for the clip URL so the shadow media player can
 * play it. list lays the RecyclerView out so rows exist as children before they are tapped. The
 * first test plays a clip, saves it to the local archive through a confirm dialog, then deletes it
 * from the archive view; the second filters the list through the search menu and checks that
 * choosing a clip finishes the activity with it as the result.
 */
package io.bluemoon.activity.voiceCollection;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.GridView;
import android.widget.ListView;

import com.daltator.fandomMainLibrary.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.TabType;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Listview;

import static io.bluemoon.activity.TabTestSupport.await;
import static io.bluemoon.activity.TabTestSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fm_VoiceCollectionMainTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    @Before
    public void setUp() {
        // Without media info for this data source the shadow MediaPlayer cannot prepare it;
        // MediaInfo(1000, 0) means a 1000 ms clip with no preparation delay, and the URL is made
        // absolute so it matches the one the app plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(InitUrlHelper.toAbsoluteUrl("/voice/1.m4a")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static RecyclerView.Adapter<?> list(Fm_VoiceCollectionMain fm) {
        // A RecyclerView has no child views until it is measured and laid out; measure(0, 0)
        // leaves the size unspecified and layout gives it 480x800, so getChildAt can return rows.
        fm.lvVoiceCollectionList.measure(0, 0);
        fm.lvVoiceCollectionList.layout(0, 0, 480, 800);
        return fm.lvVoiceCollectionList.getAdapter();
    }

    @Test
    public void voiceTabPlaysAClipSavesItToTheArchiveAndDeletesItFromThere() throws Exception {
        EachStarActivity activity = TabTestSupport.openTab(TabType.VOICE);
        final Fm_VoiceCollectionMain fm = TabTestSupport.shown(activity, Fm_VoiceCollectionMain.class);
        await(() -> list(fm).getItemCount() == 1);

        // Tapping the first row must start playback on the singleton VoiceCollectionHelper's
        // player.
        fm.lvVoiceCollectionList.getChildAt(0).performClick();
        await(() -> VoiceCollectionHelper.getInstance().getAudioPlayer().isPlaying());

        // The download button is in RepeatView; Yes on the confirm dialog starts the save, which
        // finishes in the background, hence the wait on the archive size.
        fm.RepeatView.findViewById(R.id.butVoiceDownload).performClick();
        dialog(activity, Fm_Dlg_Default.class).getView().findViewById(R.id.butYes).performClick();
        await(() -> DBHandler.getInstance().getVoiceCollectionMyArchive().size() == 1);
        VoiceCollectionDTO kept = DBHandler.getInstance().getVoiceCollectionMyArchive().get(0);
        assertEquals("Hello!", kept.content);
        // The saved entry keeps the clip's text, and audioLink names a local file with content, so
        // the audio itself was written.
        assertTrue(new java.io.File(kept.audioLink).length() > 0);

        // After switching to the archive, the same list holds a VoiceCollectionLvAdapter with the
        // one saved clip.
        activity.findViewById(R.id.butMyArchive).performClick();
        final VoiceCollectionLvAdapter adapter = (VoiceCollectionLvAdapter) list(fm);
        await(() -> adapter.getCount() == 1);
        // a member picked from the sort panel on the archive tab keeps the archive shown
        final GridView members = (GridView) activity.findViewById(R.id.gvMembers);
        await(() -> members.getAdapter().getCount() > 0);
        // Picking a member on the archive tab must not swap in another list, so the count stays 1.
        members.performItemClick(null, 0, 0);
        assertEquals(1, adapter.getCount());
        adapter.showDeleteDlg(adapter.getItem(0));
        // The delete menu's item ids are string resource ids; only the row whose id is
        // R.string.delete is clicked.
        ListView menu = dialog(activity, Fm_Dlg_Listview.class).getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getAdapter().getItemId(i) == R.string.delete) menu.performItemClick(null, i, R.string.delete);
        }
        dialog(activity, Fm_Dlg_Default.class).getView().findViewById(R.id.butYes).performClick();
        // Both checks follow the Yes click without a wait, so the removal from the adapter and the
        // database must happen within that click.
        assertEquals(0, adapter.getCount());
        assertEquals(0, DBHandler.getInstance().getVoiceCollectionMyArchive().size());
    }

    @Test
    public void selectModeSearchesTheListAndReturnsTheChosenClip() throws Exception {
        FragmentActivity writer = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A bare FragmentActivity calls startActivity, and the intent it starts is used to build
        // the VoiceCollectionActivity.
        VoiceCollectionActivity.startActivity(writer, new FandomInfoBaseDTO(), true);
        Intent started = shadowOf(writer).getNextStartedActivity();
        VoiceCollectionActivity activity = Robolectric.buildActivity(VoiceCollectionActivity.class, started).setup().get();
        // Here the list fragment is found by its layout id rather than through the main screen's
        // tabs.
        final Fm_VoiceCollectionMain fm = (Fm_VoiceCollectionMain) activity.getSupportFragmentManager().findFragmentById(R.id.fm_voicecollection);
        await(() -> list(fm).getItemCount() == 1);

        SearchView search = (SearchView) MenuItemCompat.getActionView(TabTestSupport.menu(activity).findItem(R.id.mSearch));
        // "zzz" must match nothing and "Hello" the one clip; with submit false the filter must
        // follow the typed text.
        search.setQuery("zzz", false);
        await(() -> list(fm).getItemCount() == 0);
        search.setQuery("Hello", false);
        await(() -> list(fm).getItemCount() == 1);

        // The row's action button, once Yes confirms it, must end the activity with RESULT_OK and
        // the chosen VoiceCollectionDTO as a parcelable extra under CLASS_NAME.
        fm.lvVoiceCollectionList.getChildAt(0).findViewById(R.id.butVoiceAction).performClick();
        dialog(activity, Fm_Dlg_Default.class).getView().findViewById(R.id.butYes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        VoiceCollectionDTO chosen = shadowOf(activity).getResultIntent().getParcelableExtra(VoiceCollectionDTO.CLASS_NAME);
        assertEquals("Hello!", chosen.content);
    }
}
