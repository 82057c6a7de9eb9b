/*
 * Shows the star's photos in a three-column grid inside a tab. initViews builds the grid, its
 * adapter and the paging RequestBundle; onActivityCreated loads the first page only when the
 * inherited isReset flag is set. Further pages are requested from the adapter while cells near the
 * end are bound. The artist comes from the host activity, which must be a FandomBaseActivity.
 */
package io.bluemoon.activity.write.pictureselect.fragment;

import android.os.Bundle;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;

import java.util.ArrayList;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.utils.GlideHelper;

/**
 * The photo tab: the star's photos in a three-column grid, paged as it scrolls.
 */
public class FandomAlbumFragment extends FragmentBase {
    private RecyclerView rvAlbum;
    private AdapterAlbum adapter;
    private RequestBundle<ArtistImageDTO> requestBundle;

    public FandomAlbumFragment() {
        super(R.layout.fm_album);
    }

    /**
     * Exposes the grid to the host, for example to scroll it.
     */
    public RecyclerView getRecyclerView() {
        return rvAlbum;
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        rvAlbum = (RecyclerView) v.findViewById(R.id.rvAlbum);
        rvAlbum.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new AdapterAlbum();
        rvAlbum.setAdapter(adapter);
        // The bundle ties paging to this grid and adapter; its start, count (30) and pivot go into
        // each photo-list address.
        requestBundle = new RequestBundle<>(getRealActivity(), rvAlbum, adapter);
        requestBundle.displayCount = 30;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is cleared before loading, so a later onActivityCreated does not request the
        // first page again unless it is set once more.
        if (isReset) {
            isReset = false;
            getData();
        }
    }

    private void getData() {
        // Uses the host activity's artist ID, not a value kept by this fragment.
        String url = InitUrlHelper.getArtistImgaes(getRealActivity().getArtistID(), requestBundle);
        RequestArrayData.get().request(url, requestBundle, new RequestArrayDataListener<ArtistImageDTO>() {
            @Override
            public Object OnParseData(ArrayList<ArtistImageDTO> arrTemp, String rawJson) {
                return ParseHelper.getArtistImgaes(arrTemp, rawJson);
            }
        });
    }

    @Override
    public FandomBaseActivity getRealActivity() {
        // The cast throws if the fragment is hosted by any other activity type.
        return (FandomBaseActivity) getActivity();
    }

    private class AdapterAlbum extends RecyclerArrayAdapter<ArtistImageDTO> {
        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_album_image, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Same prefetch rule as the picture picker: once more than 20 of 30 items are shown,
            // binding a later cell asks for the next page while the bundle allows it.
            if (position > getBodyCount() - 10 && requestBundle.isCanGetData()) getData();
            // Relative photo links are made absolute before loading.
            GlideHelper.display(getActivity(), InitUrlHelper.toAbsoluteUrl(getItem(position).imageLink), (ImageView) holder.itemView.findViewById(R.id.ivImage));
        }
    }
}
