package io.bluemoon.db.dto;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

/**
 * The views of a schedule shown in short (title, category icon and name, time).
 */
public class ViewHolderSchedule {
    public TextView tvTitle;
    public ImageView ivType;
    public TextView tvType;
    public TextView tvWhen;

    public ViewHolderSchedule(View v) {
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        ivType = (ImageView) v.findViewById(R.id.ivType);
        tvType = (TextView) v.findViewById(R.id.tvType);
        tvWhen = (TextView) v.findViewById(R.id.tvWhen);
    }
}
