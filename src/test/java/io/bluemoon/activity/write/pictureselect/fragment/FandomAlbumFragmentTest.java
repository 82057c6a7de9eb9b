/*
 * Robolectric test of the photo tab. The album fragment's adapter must hold four images, ordered
 * so that the first has imageIndex 4 and the last links to /img/photo/1.jpg. After layout, the
 * first cell's ImageView must receive a drawable.
 */
package io.bluemoon.activity.write.pictureselect.fragment;

import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.bluemoon.activity.TabTestSupport;
import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.activity.eachStar.TabType;
import io.bluemoon.activity.eachStar.TimelineTestSupport;
import io.bluemoon.db.dto.ArtistImageDTO;

import static io.bluemoon.activity.TabTestSupport.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FandomAlbumFragmentTest {
    @Rule
    public final TabTestSupport.ServerRule rule = new TabTestSupport.ServerRule();

    @Test
    public void photoTabShowsTheStarsPhotosNewestFirst() throws Exception {
        EachStarActivity activity = TabTestSupport.openTab(TabType.PHOTO);
        FandomAlbumFragment fm = TabTestSupport.shown(activity, FandomAlbumFragment.class);
        // The adapter is cast unchecked to ArtistImageDTO rows so the fields can be read directly.
        final RecyclerArrayAdapter<ArtistImageDTO> adapter = (RecyclerArrayAdapter<ArtistImageDTO>) fm.getRecyclerView().getAdapter();
        await(() -> adapter.getBodyCount() == 4);
        assertEquals(4, adapter.getItem(0).imageIndex);
        assertEquals("/img/photo/1.jpg", adapter.getItem(3).imageLink);

        // The cells show the pictures the server hands out.
        TimelineTestSupport.layout(activity);
        // Cells exist only after the layout call above; the image arrives in the background, so
        // the test waits for the drawable.
        final ImageView cell = (ImageView) fm.getRecyclerView().getChildAt(0).findViewById(R.id.ivImage);
        await(() -> cell.getDrawable() != null);
    }
}
