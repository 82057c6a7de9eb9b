/*
 * Recycler adapter for a hashtag post list that mixes message rows, feature-suggestion rows and
 * two kinds of native ad rows. View creation and message binding are delegated to the activity's
 * showHelper. Binding also asks the owning Fm_HashTagBoard for the next page as the user nears the
 * end of the list. getPreLoadLink gives the preloading base class an image link for message rows.
 */
package io.bluemoon.activity.hashtag;

import android.support.v7.recyclerView.IViewType;
import android.support.v7.recyclerView.RecyclerArrayPreLoadAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.RecommendFeatureDTO;
import io.bluemoon.helper.FBNativeAdHelper;
import io.bluemoon.helper.IMNativeAdHelper;

import java.util.ArrayList;
import java.util.Timer;

public class AdapterHashTagSearchResult extends RecyclerArrayPreLoadAdapter<IViewType> {

    LayoutInflater inflater;
    ArrayList<Timer> arrTimer = new ArrayList<Timer>();
    Fm_HashTagBoard fm;
    private HashTagActivity activity;

    public AdapterHashTagSearchResult(HashTagActivity activity, Fm_HashTagBoard fm, RecyclerView recyclerView) {
        super(activity, recyclerView);
        this.inflater = LayoutInflater.from(fm.getActivity());
        this.activity = activity;
        this.fm = fm;
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an id follows the slot rather than a particular item.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int position) {
        return activity.showHelper.onCreateViewHolder(parent, position);
    }

    @Override
    public void onBindBodyViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Requests the next page once the bound position falls within the last ten items, gated by
        // the bundle's isCanGetData. With 30 items, position 21 triggers a request (30 - 10 = 20 <
        // 21) but position 20 does not.
        if (getItemCount() - 10 < position && fm.requestBundle.isCanGetData()) {
            fm.getData();
        }

        // Rows are dispatched by holder class first, then by view type 7 and 8 for the two ad
        // holders. Any other row must hold a MessageDTO, because it is cast to one for showHelper.
        final IViewType item = getItem(position);
        //new item bind
        if (vh instanceof VH_RecommendFeature) {
            ((VH_RecommendFeature) vh).bind((RecommendFeatureDTO) item);
        }
        //new item bind end
        else if (vh.getItemViewType() == 7) {
            ((FBNativeAdHelper.VH_FBAd) vh).show(activity, (FBNativeAdHelper.FBNativeAdDTO) item, this);
        } else if (vh.getItemViewType() == 8) {
            ((IMNativeAdHelper.VH_IMAd) vh).show(activity, (IMNativeAdHelper.IMNativeAdDTO) item, this);
        } else {
            activity.showHelper.onBindViewHolder(vh, (MessageDTO) item);
        }
    }

    @Override
    public String getPreLoadLink(int position) {
        // Only message items have a preload link, taken from their first content image. Other rows
        // and null items yield null.
        if (getItem(position) instanceof MessageDTO) {
            MessageDTO dto = (MessageDTO) getItem(position);
            return dto == null ? null : dto.getFirstContentImageLink();
        }
        return null;
    }

    /**
     * Holder for a feature-suggestion row: a body text, a yes button whose label comes from the
     * dto, and a dismiss control.
     */
    class VH_RecommendFeature extends RecyclerView.ViewHolder {
        TextView tvBody;
        TextView butYes;
        View butNo;

        public void bind(final RecommendFeatureDTO dto) {
            // A null dto leaves the views and their earlier listeners as they were.
            if (dto != null) {
                tvBody.setText(dto.descText);
                butYes.setText(dto.butYseOfstrID);
                butYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dto.recommendFeatureListener.onYesClick();
                    }
                });
                butNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dto.recommendFeatureListener.onNoClick();
                        // After the listener is notified, the row removes itself from the adapter
                        // at its current position.
                        remove(getPosition());
                    }
                });
            }
        }

        protected VH_RecommendFeature(View v) {
            super(v);
            tvBody = (TextView) v.findViewById(R.id.tvBody);
            butYes = (TextView) v.findViewById(R.id.butYes);
            butNo = v.findViewById(R.id.butNo);
        }
    }
}
