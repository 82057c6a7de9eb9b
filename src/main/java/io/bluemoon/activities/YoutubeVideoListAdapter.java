package io.bluemoon.activities;

import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.youtube.Fm_YoutubeBase;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.YoutubeVideoDTO;

/**
 * The video rows: title, date, length, a button that writes a post with the video (not while
 * picking one) and a favourite star that keeps or drops the video among the favourites (a dropped
 * one leaves the favourites list at once). A row tap goes to the given listener; it and the write
 * button make that video the current one. Binding a row tells the fragment where the list is, so
 * it can fetch the next page.
 */
public class YoutubeVideoListAdapter extends RecyclerArrayAdapter<YoutubeVideoDTO> {
    private final FandomBaseActivity activity;
    private final Fm_YoutubeBase fm;
    private final View.OnClickListener listener;
    private String currLink;

    public YoutubeVideoListAdapter(FandomBaseActivity activity, Fm_YoutubeBase fm, View.OnClickListener listener) {
        this.activity = activity;
        this.fm = fm;
        this.listener = listener;
    }

    public int getCount() {
        return getBodyCount();
    }

    /** The video last tapped, or null. */
    public String getCurrLink() {
        return currLink;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.listitem_youtube_video, parent, false);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int position) {
        fm.isCanGetData(position);
        final YoutubeVideoDTO dto = getItem(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tvTitle)).setText(dto.titleName);
        ((TextView) v.findViewById(R.id.tvPublished)).setText(dto.published);
        ((TextView) v.findViewById(R.id.tvPlayTime)).setText(dto.playTime);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currLink = dto.youtubeLink;
                listener.onClick(view);
            }
        });
        View butWritePost = v.findViewById(R.id.butWritePost);
        butWritePost.setVisibility(fm.youtubeViewMode == YoutubeVideoBaseActivity.YoutubeViewMode.SELECT ? View.GONE : View.VISIBLE);
        butWritePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currLink = dto.youtubeLink;
                fm.startAddMessage();
            }
        });
        final ImageView ivFavorite = (ImageView) v.findViewById(R.id.ivFavorite);
        ivFavorite.setSelected(DBHandler.getInstance().isFavorityYoutube(dto.youtubeLink));
        ivFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ivFavorite.isSelected()) {
                    DBHandler.getInstance().deleteFavorityYoutube(dto.youtubeLink);
                    ivFavorite.setSelected(false);
                    if (fm.youtubeViewMode == YoutubeVideoBaseActivity.YoutubeViewMode.FAVORITE) remove(dto);
                } else {
                    DBHandler.getInstance().insertFavorityYoutube(dto);
                    ivFavorite.setSelected(true);
                }
            }
        });
    }
}
