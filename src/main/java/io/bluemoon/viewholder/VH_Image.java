package io.bluemoon.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;

/**
 * A content row showing a picture (a post's image, or a video's thumbnail with a centre icon).
 */
public class VH_Image extends RecyclerView.ViewHolder {
    public ImageView ivImage;
    public ImageView ivCenterIcon;
    public View pbLoading;

    public VH_Image(View v) {
        super(v);
        ivImage = (ImageView) v.findViewById(R.id.ivImage);
        ivCenterIcon = (ImageView) v.findViewById(R.id.ivCenterIcon);
        pbLoading = v.findViewById(R.id.pbLoading);
    }

    public static VH_Image create(LayoutInflater inflater, ViewGroup parent) {
        return new VH_Image(inflater.inflate(R.layout.vh_content_image, parent, false));
    }
}
