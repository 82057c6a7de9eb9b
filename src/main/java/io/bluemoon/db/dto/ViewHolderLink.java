/*
 * Finds the views of a link preview card once in the constructor and fills them from a ContentLink
 * in show, handing the image URL and the layout views around it to GlideHelper.
 */
package io.bluemoon.db.dto;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.StringUtil;

/**
 * The link preview card inside a view (the link dialog): image, title, description and site.
 */
public class ViewHolderLink {
    private final FragmentActivity activity;
    public View vLink;
    public View flImg;
    public LinearLayout llLink;
    public ImageView ivType;
    public View vImgDiv;
    public TextView tvTitle;
    public TextView tvDesc;
    public TextView tvUrl;

    public ViewHolderLink(FragmentActivity activity, View v) {
        this.activity = activity;
        vLink = v.findViewById(R.id.vLink);
        flImg = v.findViewById(R.id.flImg);
        llLink = (LinearLayout) v.findViewById(R.id.llLink);
        ivType = (ImageView) v.findViewById(R.id.ivType);
        vImgDiv = v.findViewById(R.id.vImgDiv);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvDesc = (TextView) v.findViewById(R.id.tvDesc);
        tvUrl = (TextView) v.findViewById(R.id.tvUrl);
    }

    public void show(ContentLink c) {
        // Does nothing without a link or when the layout has no vLink; otherwise the card is made
        // visible before it is filled.
        if (c == null || vLink == null) return;
        vLink.setVisibility(View.VISIBLE);
        GlideHelper.displayLinkContent(activity, flImg, tvDesc, llLink, ivType, vImgDiv, c.imgUrl);
        tvTitle.setText(c.title);
        tvDesc.setText(c.desc);
        // The url line shows what StringUtil.getRootUrl makes of the address, not the address as
        // given.
        tvUrl.setText(StringUtil.getRootUrl(c.url));
    }
}
