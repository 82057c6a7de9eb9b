package io.bluemoon.activity.search;

import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.HashTagDTO;

/**
 * Mission history list of hashtags. It reuses the hashtag result row without keyword highlighting.
 */
public class AdapterHashTagMissionHistory extends RecyclerArrayAdapter<HashTagDTO> {
    FandomBaseActivity activity;
    Fm_HashTagMissionHistory fm;

    public AdapterHashTagMissionHistory(FandomBaseActivity activity, Fm_HashTagMissionHistory fm, RecyclerView lvHistory) {
        this.activity = activity;
        this.fm = fm;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Resolves to the package-level VH_HashTagSerchResult, whose show accepts a null
        // searchTarget.
        return VH_HashTagSerchResult.create(activity, parent);
    }

    @Override
    public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Asks for more history once one of the last nine positions binds, unless a page is
        // loading or the list has ended.
        if(getItemCount()-10 < position && fm.requestBundle.isCanGetData()){
            fm.getData();
        }

        ((VH_HashTagSerchResult)holder).show(activity, null, getItem(position));
    }
}
