/*
 * Feeds hashtag search results into a recycler list and asks the owning fragment for the next page
 * as the user nears the end. The nested holder draws each row: it bolds the fragment's current
 * keyword inside the tag, shows a post count and opens the tag's screen on tap. The adapter reads
 * the fragment's request state and keyword on every bind, so both must be set before rows appear.
 */
package io.bluemoon.activity.search;

import android.content.Context;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.hashtag.HashTagActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.HashTagDTO;
import io.bluemoon.helper.HashTagHelper;

public class AdapterHashTag extends RecyclerArrayAdapter<HashTagDTO> {
    /**
     * Used for string lookups and to start the tag screen from a row.
     */
    SearchActivity activity;
    Fm_SearchBase fm;

    public AdapterHashTag(SearchActivity activity, Fm_SearchBase fm, RecyclerView lvSearchResult) {
        this.activity = activity;
        this.fm = fm;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every view type, 25 included, gets the same hashtag row holder.
        switch (viewType){
            case 25:
            default:
                return VH_HashTagSerchResult.create(activity, parent);
        }
    }

    @Override
    public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loads more once a row within the last nine positions binds, unless a page is loading or
        // the list has ended. With 30 items, positions 21 to 29 trigger it and 20 does not. It passes the current keyword, so the fragment's
        // stale-keyword check lets it through.
        if(getItemCount()-10 < position && fm.requestBundle.isCanGetData()){
            fm.getData(fm.lastSearchTarget);
        }

        ((VH_HashTagSerchResult)holder).show(activity, fm.lastSearchTarget, getItem(position));
    }

    /**
     * Inside this adapter the name resolves to this nested holder, not to the package-level class
     * of the same name, so these rows open the tag screen with argument 0 rather than 1.
     */
    public static class VH_HashTagSerchResult extends RecyclerView.ViewHolder {
        TextView tvResult, tvContentCount;

        public VH_HashTagSerchResult(View itemView) {
            super(itemView);
            this.tvResult = (TextView) itemView.findViewById(R.id.tvResult);
            this.tvContentCount = (TextView) itemView.findViewById(R.id.tvContentCount);
        }

        public void show(final FandomBaseActivity activity, String searchTarget, final HashTagDTO dto) {
            // Wraps each occurrence of the keyword in bold tags: tag "catdog" with keyword "dog"
            // becomes "cat<b>dog</b>" before hashtag formatting and HTML rendering.
            String text = dto.hashTag.replace(searchTarget, "<b>" + searchTarget + "</b>");
            text = HashTagHelper.toHashText(text);
            tvResult.setText(Html.fromHtml(text));
            tvContentCount.setText(activity.getString(R.string.postCount, dto.contentsCount));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashTagActivity.startActivity(activity, dto, 0);
                }
            });
        }

        public static VH_HashTagSerchResult create(Context applicationContext,
                                                   ViewGroup parent){
            LayoutInflater layoutInflater = LayoutInflater.from(applicationContext);
            return new VH_HashTagSerchResult(layoutInflater.inflate(R.layout.listitem_search_result_hashtag, parent, false));
        }
    }
}
