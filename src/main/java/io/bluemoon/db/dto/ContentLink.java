package io.bluemoon.db.dto;

import io.bluemoon.utils.JSonMessageUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A link preview card. imgUrls holds the candidate images found on the page; imgUrl is the chosen
 * one and is stored under "imageUrl".
 */
public class ContentLink extends Content {
    public String url;
    public String title = "";
    public String desc;
    public String imgUrl = "";
    public ArrayList<String> imgUrls = new ArrayList<>();

    @Override
    public JSONObject toJSONObject() {
        return JSonMessageUtil.toLinkJson(this);
    }

    public static ContentLink fromJson(JSONObject content) {
        ContentLink cl = new ContentLink();
        cl.url = content.optString("url");
        cl.title = content.optString("title");
        cl.desc = content.optString("desc");
        cl.imgUrl = content.optString("imageUrl");
        return cl;
    }

    @Override
    public int getViewType() {
        return 208;
    }
}
