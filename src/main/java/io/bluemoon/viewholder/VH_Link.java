/*
 * Holds the views of a link card row. They are found once by ID in the constructor, so the code
 * that binds the row can fill the picture, title, description and address directly. create
 * inflates vh_content_link into parent without attaching it, because the RecyclerView adds the row
 * itself.
 */
package io.bluemoon.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

/**
 * A content row holding a link card: the page's picture, title, description and address.
 */
public class VH_Link extends RecyclerView.ViewHolder {
    /**
     * The whole card, cast to RelativeLayout; if the layout's vLink is some other type, building
     * the holder throws.
     */
    public RelativeLayout vLink;
    public View flImg;
    public LinearLayout llLink;
    public ImageView ivType;
    public View vImgDiv;
    public TextView tvTitle;
    public TextView tvDesc;
    public TextView tvUrl;

    public VH_Link(View v) {
        super(v);
        vLink = (RelativeLayout) v.findViewById(R.id.vLink);
        flImg = v.findViewById(R.id.flImg);
        llLink = (LinearLayout) v.findViewById(R.id.llLink);
        ivType = (ImageView) v.findViewById(R.id.ivType);
        vImgDiv = v.findViewById(R.id.vImgDiv);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvDesc = (TextView) v.findViewById(R.id.tvDesc);
        tvUrl = (TextView) v.findViewById(R.id.tvUrl);
    }

    public static VH_Link create(LayoutInflater inflater, ViewGroup parent) {
        return new VH_Link(inflater.inflate(R.layout.vh_content_link, parent, false));
    }
}
