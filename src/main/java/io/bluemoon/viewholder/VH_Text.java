/*
 * Holds the one text view of a text row, found once in the constructor; create inflates the layout
 * without attaching it to parent.
 */
package io.bluemoon.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

/**
 * A content row of text (a post's text, or its "edited" mark).
 */
public class VH_Text extends RecyclerView.ViewHolder {
    public TextView tvText;

    public VH_Text(View v) {
        super(v);
        tvText = (TextView) v.findViewById(R.id.tvText);
    }

    public static VH_Text create(LayoutInflater inflater, ViewGroup parent) {
        return new VH_Text(inflater.inflate(R.layout.vh_content_text, parent, false));
    }
}
