package io.bluemoon.db.dto;

import android.support.v7.recyclerView.IViewType;

/**
 * A YouTube video in the video tab. published is "YYYY.MM.DD"; playTime is "[hh:]mm:ss".
 */
public class YoutubeVideoDTO implements IViewType {
    public String youtubeLink;
    public String titleName;
    public String published;
    public String playTime;

    @Override
    public int getViewType() {
        return 40;
    }
}
