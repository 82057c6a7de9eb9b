/*
 * FBNativeAdDTO holds one ad's title, body and icon URL and reports view type 4. VH_FBAd.create
 * inflates a row layout chosen by the caller, and show copies the DTO into that row's three views.
 */
package io.bluemoon.helper;

import android.app.Activity;
import android.support.v7.recyclerView.IViewType;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.GlideHelper;

/**
 * Rows for Facebook native ads in the timeline lists: an ad's icon, title and text.
 */
public class FBNativeAdHelper {

    public static class FBNativeAdDTO implements IViewType {
        public String title;
        public String body;
        public String iconUrl;

        @Override
        public int getViewType() {
            // 4 keeps these rows apart from IMNativeAdDTO, which returns 5, in lists that mix both
            // with other IViewType items.
            return 4;
        }
    }

    public static class VH_FBAd extends RecyclerView.ViewHolder {
        ImageView ivAdIcon;
        TextView tvAdTitle;
        TextView tvAdDesc;

        public VH_FBAd(View v) {
            super(v);
            ivAdIcon = (ImageView) v.findViewById(R.id.ivAdIcon);
            tvAdTitle = (TextView) v.findViewById(R.id.tvAdTitle);
            tvAdDesc = (TextView) v.findViewById(R.id.tvAdDesc);
        }

        /**
         * attachToRoot is false, so the parent only supplies layout params and the RecyclerView
         * adds the row itself.
         */
        public static VH_FBAd create(Activity activity, int layoutResID, RecyclerView parent) {
            return new VH_FBAd(LayoutInflater.from(activity).inflate(layoutResID, parent, false));
        }

        public void show(Activity activity, FBNativeAdDTO dto, RecyclerView.Adapter adapter) {
            tvAdTitle.setText(dto.title);
            tvAdDesc.setText(dto.body);
            // The icon is loaded through GlideHelper with the activity, so a null or empty URL is
            // left to GlideHelper.
            GlideHelper.display(activity, dto.iconUrl, ivAdIcon);
        }
    }
}
