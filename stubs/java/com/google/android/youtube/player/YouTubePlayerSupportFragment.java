package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (player service, not
 * rebuilt): a support Fragment that plays nothing and shows a plain "player" placeholder.
 */
public class YouTubePlayerSupportFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = new TextView(inflater.getContext());
        tv.setText("YouTube player");
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(0xFF000000);
        tv.setTextColor(0xFFFFFFFF);
        return tv;
    }
}
