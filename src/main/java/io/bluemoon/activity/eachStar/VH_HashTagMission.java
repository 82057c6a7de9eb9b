/*
 * ViewHolder for a hashtag mission card. create inflates the layout and calls the constructor,
 * which finds the views and wires the history button. show must then be called to bind a hashtag:
 * it sets the text, sets a whole-card click that opens the hashtag screen and sets a posting
 * button that opens the writer with text filled in. Each show call replaces the earlier listeners.
 */
package io.bluemoon.activity.eachStar;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.hashtag.HashTagActivity;
import io.bluemoon.activity.search.HashTagMissionHistoryActivity;
import io.bluemoon.activity.write.AddMessageActivity;
import io.bluemoon.base.FandomBaseActivity;

public class VH_HashTagMission extends RecyclerView.ViewHolder {

    TextView tvHashTags;
    View butPosting;

    public VH_HashTagMission(final FandomBaseActivity activity, View itemView) {
        super(itemView);
        tvHashTags = (TextView) itemView.findViewById(R.id.tvHashTags);
        View butShowLastMission = itemView.findViewById(R.id.butShowLastMission);
        butShowLastMission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashTagMissionHistoryActivity.startActivity(activity);
            }
        });
        butPosting = itemView.findViewById(R.id.butPosting);
    }

    public static VH_HashTagMission create(FandomBaseActivity activity, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself. The parent is
        // passed only to resolve layout params.
        View layoutView = LayoutInflater.from(activity).inflate(R.layout.layout_hashtag_mission, parent, false);
        return new VH_HashTagMission(activity, layoutView);
    }

    public void show(final FandomBaseActivity activity, final String hashTagPopularText) {
        // The text is shown with a "#" prefix, and the hashtag screen gets the raw text: "dance"
        // shows as "#dance" and opens the screen with "dance".
        final String hashTagPopular = "#"+hashTagPopularText;
        tvHashTags.setText(hashTagPopular);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashTagActivity.startActivity(activity, hashTagPopularText, 1);
            }
        });
        butPosting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The writer starts with the mission string, a space, the hashtag with its "#" and
                // a newline, for example "<mission> #dance\n".
                args.putString("defaultInputText", activity.getString(R.string.missionWithSharp)+" "+hashTagPopular+"\n");
                AddMessageActivity.startActivityForResult(activity, args);
            }
        });
    }
}
