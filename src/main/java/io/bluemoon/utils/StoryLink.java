/*
 * Builds a KakaoStory posting URI and launches it as an ACTION_SEND intent. getLink wraps a
 * context used only by isAvailableIntent, which asks the package manager whether any activity
 * handles that URI. openKakaoLink URL-encodes each field with the caller's charset and, when
 * urlInfo is given, adds it as JSON. Callers should check isAvailableIntent first, since
 * startActivity throws ActivityNotFoundException when nothing handles the intent.
 */
package io.bluemoon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posting to KakaoStory through its "storylink://posting" intent.
 */
public class StoryLink {
    private static final String BASE_URI = "storylink://posting";
    private static final String API_VERSION = "1.0";

    private final Context context;

    /**
     * Private, so instances come only from getLink, which makes a new one on each call.
     */
    private StoryLink(Context context) {
        this.context = context;
    }

    public static StoryLink getLink(Context context) {
        return new StoryLink(context);
    }

    /** True when KakaoStory is installed to take the post. */
    public boolean isAvailableIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(BASE_URI));
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which
        // startActivity needs.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Opens KakaoStory with post as the text and urlInfo (title, desc, imageurl, type) as the
     * link preview.
     */
    public void openKakaoLink(Activity activity, String post, String appId, String appVer, String appName,
                              String encoding, Map<String, Object> urlInfo) throws UnsupportedEncodingException {
        StringBuilder uri = new StringBuilder(BASE_URI).append('?');
        uri.append("post=").append(URLEncoder.encode(post, encoding));
        uri.append("&appid=").append(URLEncoder.encode(appId, encoding));
        uri.append("&appver=").append(URLEncoder.encode(appVer, encoding));
        // The version is a fixed constant, so it is appended without encoding.
        uri.append("&apiver=").append(API_VERSION);
        uri.append("&appname=").append(URLEncoder.encode(appName, encoding));
        if (urlInfo != null) {
            JSONObject info = new JSONObject();
            try {
                for (Map.Entry<String, Object> e : urlInfo.entrySet()) {
                    Object v = e.getValue();
                    // String arrays are turned into JSONArray so they serialise as JSON lists of
                    // their items.
                    if (v instanceof String[]) {
                        JSONArray arr = new JSONArray();
                        for (String s : (String[]) v) arr.put(s);
                        v = arr;
                    }
                    // The try wraps the whole loop, so once a put throws, no further entries are
                    // added.
                    info.put(e.getKey(), v);
                }
            } catch (org.json.JSONException e) {
                // a key the JSON cannot hold is left out
            }
            // The whole JSON text goes in as one encoded parameter; an empty map gives "{}".
            uri.append("&urlinfo=").append(URLEncoder.encode(info.toString(), encoding));
        }
        // A null post, appId, appVer or appName has already made URLEncoder.encode throw before
        // this point.
        activity.startActivity(new Intent(Intent.ACTION_SEND, Uri.parse(uri.toString())));
    }
}
