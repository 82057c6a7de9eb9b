/*
 * loadAd requests one InMobi native ad for PLACEMENT_ID and hands it to the caller wrapped in an
 * IMNativeAdDTO. getAdViewHolder inflates a row into a VH_IMAd. VH_IMAd.show then binds that ad
 * object to the row, fills its text from the ad's content JSON and opens the landing URL on tap.
 * Show therefore needs a DTO from a successful load, since the whole row comes from getAdContent.
 */
package io.bluemoon.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.recyclerView.IViewType;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.inmobi.ads.InMobiNative;

import org.json.JSONObject;

/**
 * InMobi native ads for the timeline and the post detail: loads one ad and draws its title and
 * description into a row.
 */
public class IMNativeAdHelper {
    /** The InMobi placement of the timeline's native ads. */
    public static final long PLACEMENT_ID = 1447912324502L;

    public interface IMAdLoadListener {
        void onLoaded(IMNativeAdDTO imNativeAdDTO);

        void onFailed();
    }

    /**
     * Each call builds a new InMobiNative and request; the ad object is kept only through the DTO
     * given to onLoaded.
     */
    public static void loadAd(Context context, final IMAdLoadListener listener) {
        InMobiNative imNative = new InMobiNative(PLACEMENT_ID, new InMobiNative.NativeAdListener() {
            @Override
            public void onAdLoadSucceeded(InMobiNative ad) {
                listener.onLoaded(new IMNativeAdDTO(ad));
            }

            @Override
            public void onAdLoadFailed(InMobiNative ad, String reason) {
                listener.onFailed();
            }
        });
        imNative.load();
    }

    public static VH_IMAd getAdViewHolder(Context context, int layoutResID, RecyclerView parent) {
        return new VH_IMAd(LayoutInflater.from(context).inflate(layoutResID, parent, false));
    }

    public static class IMNativeAdDTO implements IViewType {
        public InMobiNative imNative;

        public IMNativeAdDTO(InMobiNative imNative) {
            this.imNative = imNative;
        }

        /** Names the ad for the "don't show this ad again" list. */
        public String getAdCode() {
            // optString gives "" for a missing title, so every ad without one gets the same code
            // "IM_".
            return "IM_" + imNative.getAdContent().optString("title");
        }

        @Override
        public int getViewType() {
            // 5 keeps these rows apart from FBNativeAdDTO's 4.
            return 5;
        }
    }

    public static class VH_IMAd extends RecyclerView.ViewHolder {
        public ImageView ivAdIcon;
        TextView tvAdTitle;
        TextView tvAdDesc;

        public VH_IMAd(View v) {
            super(v);
            ivAdIcon = (ImageView) v.findViewById(R.id.ivAdIcon);
            tvAdTitle = (TextView) v.findViewById(R.id.tvAdTitle);
            tvAdDesc = (TextView) v.findViewById(R.id.tvAdDesc);
        }

        /** adapter may be null (a header row outside any list of ads). */
        public void show(final Context context, IMNativeAdDTO dto, RecyclerView.Adapter adapter) {
            // With no content the method returns before anything is bound, so the row's views and
            // click listener are not changed.
            final JSONObject content = dto.imNative.getAdContent();
            if (content == null) return;
            // The row view is tied to this ad object before its texts are set.
            InMobiNative.bind(itemView, dto.imNative);
            tvAdTitle.setText(content.optString("title"));
            tvAdDesc.setText(content.optString("description"));
            // The click listener is set again on every show, so a recycled row opens the landing
            // URL of the ad it shows now. content is captured for that.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String landingURL = content.optString("landingURL");
                    // optString returns "" when there is no landingURL, so such a tap does
                    // nothing.
                    if (!landingURL.isEmpty()) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(landingURL)));
                    }
                }
            });
        }
    }
}
