package io.bluemoon.activity.search;

import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.viewholder.VH_FollowUser;

/**
 * User search results, paged from the row-binding path like the hashtag list.
 */
public class AdapterSearchUser extends RecyclerArrayAdapter<FollowDTO> {
    FandomBaseActivity activity;
    Fm_SearchBase fm;

    public AdapterSearchUser(FandomBaseActivity activity, Fm_SearchBase fm, RecyclerView lvSearchResult) {
        this.activity = activity;
        this.fm = fm;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same follow-user row.
        switch (viewType){
            case 24:
            default:
                return VH_FollowUser.create(activity, parent);
        }
    }

    @Override
    public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetches the next page with the current keyword once a row within the last nine positions
        // binds, unless a page is loading or the list has ended. With 30 items, positions 21 to 29
        // trigger it.
        if(getItemCount()-10 < position && fm.requestBundle.isCanGetData()){
            fm.getData(fm.lastSearchTarget);
        }

        ((VH_FollowUser)holder).show(getItem(position), fm.lastSearchTarget, null);
    }
}
