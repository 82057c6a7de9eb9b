/*
 * Row holder that turns a list of hashtag strings into a run of underlined, clickable text views.
 * create inflates the row, show fills it with one view per tag, and tapping a tag opens
 * HashTagActivity for that tag.
 */
package io.bluemoon.activity.eachStar;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.hashtag.HashTagActivity;
import io.bluemoon.base.FandomBaseActivity;

import java.util.ArrayList;

public class VH_HashTagPopular extends RecyclerView.ViewHolder {
    LinearLayout llHashTags;

    public VH_HashTagPopular(View itemView) {
        super(itemView);
        llHashTags = (LinearLayout) itemView.findViewById(R.id.llHashTags);
    }

    public static VH_HashTagPopular create(LayoutInflater inflater, ViewGroup vg) {
        return new VH_HashTagPopular(inflater.inflate(R.layout.layout_hashtag_popular, vg, false));
    }

    /**
     * Appends one text view per tag in list order, and only the final tag is flagged as last, so
     * ["a","b"] shows as "a, " then "b". An empty list adds nothing.
     */
    public void show(final FandomBaseActivity activity, ArrayList<String> arrHashTagPopularText) {
        for(int i = 0; i < arrHashTagPopularText.size(); i++){
            final String hashTag = arrHashTagPopularText.get(i);
            TextView tv = getHashTagTextView(activity, hashTag, i == arrHashTagPopularText.size() - 1);
            llHashTags.addView(tv);
        }
    }

    private TextView getHashTagTextView(final FandomBaseActivity activity, final String hashTag, boolean isLastHashTag) {
        TextView tv = new TextView(activity);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(0xFF808383);
        // The tag is wrapped in an underline tag and rendered through Html.fromHtml, so it appears
        // underlined while the ", " separator stays outside the underline.
        String text = "<u>" + hashTag + "</u>";
        if (!isLastHashTag)
            text += ", ";
        tv.setText(Html.fromHtml(text));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 opens the regular hashtag page rather than the mission variant, which
                // uses mode 1.
                HashTagActivity.startActivity(activity, hashTag, 0);
            }
        });
        return tv;
    }

}
