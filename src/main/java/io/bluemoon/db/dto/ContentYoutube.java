package io.bluemoon.db.dto;

import io.bluemoon.utils.JSonMessageUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * A YouTube video. The thumbnail is YouTube's standard 480x360 image of the video ID.
 */
public class ContentYoutube extends Content {
    private static final Pattern VIDEO_ID = Pattern.compile("(?:v=|youtu\\.be/|embed/|/v/)([A-Za-z0-9_-]{6,})");

    private String youtubeLink;
    public String thumLink;
    public int width = 480;
    public int height = 360;

    public ContentYoutube(String youtubeLink) {
        this.youtubeLink = youtubeLink;
        String id = getVideoID(youtubeLink);
        if (id != null) {
            thumLink = "https://img.youtube.com/vi/" + id + "/hqdefault.jpg";
        }
    }

    /** The video ID of a watch, short or embed link; a bare ID is returned as it is. */
    public static String getVideoID(String link) {
        if (link == null || link.length() == 0) return null;
        Matcher m = VIDEO_ID.matcher(link);
        if (m.find()) return m.group(1);
        return link.contains("/") ? null : link;
    }

    public String getYoutubeLink() {
        return youtubeLink;
    }

    @Override
    public JSONObject toJSONObject() {
        return JSonMessageUtil.toYoutubeJson(youtubeLink);
    }

    public static ContentYoutube fromJson(JSONObject content) {
        return new ContentYoutube(JSonMessageUtil.fromYoutubeJson(content));
    }

    @Override
    public int getViewType() {
        return 206;
    }
}
