/*
 * Content piece marking a post as edited at a given time, converted to and from JSON by
 * JSonMessageUtil's edit helpers.
 */
package io.bluemoon.db.dto;

import io.bluemoon.utils.JSonMessageUtil;

import org.json.JSONObject;

/**
 * Marks a post as edited at time.
 */
public class ContentEdited extends Content {
    public String time;

    public ContentEdited(String time) {
        this.time = time;
    }

    @Override
    public JSONObject toJSONObject() {
        return JSonMessageUtil.toEditJson(time);
    }

    public static ContentEdited fromJson(JSONObject content) {
        return new ContentEdited(JSonMessageUtil.fromEditJson(content));
    }

    @Override
    public int getViewType() {
        // 207 picks the edited-marker row in the detail list.
        return 207;
    }
}
