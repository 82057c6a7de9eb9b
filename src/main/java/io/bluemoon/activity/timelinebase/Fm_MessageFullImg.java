/*
 * Shows one picture full screen. replaceFragment puts the image info and optional author details
 * into the arguments and swaps this fragment into the activity's main container. setThrowArguments
 * reads back only the image info and the user name, and initViews draws them: pictures with frames
 * go through the GIF loader capped at a default maximum height, and others go through the plain
 * loader.
 */
package io.bluemoon.activity.timelinebase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.ImageInfoDTO;
import io.bluemoon.utils.GlideHelper;

/**
 * One picture of a post or comment over the whole main container, with its author's name when
 * known. Back returns to the screen it was opened from.
 */
public class Fm_MessageFullImg extends FragmentWithAllowBackPressed {
    private ImageInfoDTO imageInfoDTO;
    private String userName;
    private ImageView ivFullImg;
    private TextView tvUserName;

    public Fm_MessageFullImg() {
        super(R.layout.fm_message_full_img);
    }

    public static void replaceFragment(FandomBaseActivity activity, ContentImage contentImage) {
        // The short form has no author: the name is null (drawn as empty text), both ids are 0 and
        // the type is null.
        replaceFragment(activity, null, 0, 0, null, contentImage);
    }

    /** type names what the picture belongs to ("message"); parentID is that post's id. */
    public static void replaceFragment(FandomBaseActivity activity, String userName, long userID, long parentID, String type, ContentImage contentImage) {
        Bundle args = new Bundle();
        // Only the image info travels in the arguments, not the whole ContentImage.
        args.putParcelable(ImageInfoDTO.NAME, contentImage.imageInfoDTO);
        args.putString("userName", userName);
        args.putLong("userID", userID);
        args.putLong("parentID", parentID);
        args.putString("type", type);
        activity.replaceMainFragment(Fm_MessageFullImg.class, args, true, true);
    }

    @Override
    protected void setThrowArguments(Bundle bundle) {
        // userID, parentID and type are stored in the arguments but not read back here.
        imageInfoDTO = bundle.getParcelable(ImageInfoDTO.NAME);
        userName = bundle.getString("userName");
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        ivFullImg = (ImageView) v.findViewById(R.id.ivFullImg);
        tvUserName = (TextView) v.findViewById(R.id.tvUserName);
        // A missing name clears the label rather than leaving the layout's text.
        tvUserName.setText(userName == null ? "" : userName);
        // Without image info the image view stays empty.
        if (imageInfoDTO != null) {
            if (imageInfoDTO.hasFrame) {
                // Framed pictures are capped at the default GIF height in pixels for this
                // activity.
                GlideHelper.displayGif(getActivity(), imageInfoDTO.url, ivFullImg, null, GlideHelper.getGifHeightDefaultMax_Px(getActivity()));
            } else {
                GlideHelper.display(getActivity(), imageInfoDTO.url, ivFullImg);
            }
        }
    }

    @Override
    protected FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }
}
