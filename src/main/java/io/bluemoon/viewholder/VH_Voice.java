/*
 * Holds the views of a voice-clip row, looked up once by ID so that binding code can fill them
 * directly. Unlike the other content rows, create takes an Activity and inflates through that
 * Activity's layout inflater. It still leaves attaching the row to the RecyclerView.
 */
package io.bluemoon.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

/**
 * A content row holding a voice clip: the member, the words, the uploader and the play area.
 */
public class VH_Voice extends RecyclerView.ViewHolder {
    public TextView tvStarName;
    public TextView tvVoiceContent;
    public TextView tvUploader;
    public ImageView ivStar;
    /**
     * The play area is held as a plain View, so any view type in the layout fits without a cast.
     */
    public View vVoiceView;

    public VH_Voice(View v) {
        super(v);
        tvStarName = (TextView) v.findViewById(R.id.tvStarName);
        tvVoiceContent = (TextView) v.findViewById(R.id.tvVoiceContent);
        tvUploader = (TextView) v.findViewById(R.id.tvUploader);
        ivStar = (ImageView) v.findViewById(R.id.ivStar);
        vVoiceView = v.findViewById(R.id.vVoiceView);
    }

    public static VH_Voice create(Activity activity, ViewGroup parent) {
        return new VH_Voice(activity.getLayoutInflater().inflate(R.layout.vh_content_voice, parent, false));
    }
}
