/*
 * Holds the views of a schedule card row, looked up by ID once when the holder is built. create
 * inflates vh_content_schedule without attaching it to parent, since the RecyclerView adds rows
 * itself.
 */
package io.bluemoon.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

/**
 * A content row holding a schedule card: title, category icon and name, and when.
 */
public class VH_ScheduleSimple extends RecyclerView.ViewHolder {
    public View vDaySchedule;
    public TextView tvTitle;
    public ImageView ivType;
    public TextView tvType;
    public TextView tvWhen;

    /**
     * Each cast requires the matching view type in the layout; a mismatch throws here, when the
     * holder is created.
     */
    public VH_ScheduleSimple(View v) {
        super(v);
        vDaySchedule = v.findViewById(R.id.vDaySchedule);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        ivType = (ImageView) v.findViewById(R.id.ivType);
        tvType = (TextView) v.findViewById(R.id.tvType);
        tvWhen = (TextView) v.findViewById(R.id.tvWhen);
    }

    public static VH_ScheduleSimple create(LayoutInflater inflater, ViewGroup parent) {
        return new VH_ScheduleSimple(inflater.inflate(R.layout.vh_content_schedule, parent, false));
    }
}
