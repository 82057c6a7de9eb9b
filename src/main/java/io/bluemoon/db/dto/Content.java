package io.bluemoon.db.dto;

import android.support.v7.recyclerView.IViewType;

import org.json.JSONObject;

/**
 * One piece of a post's contents. Each kind has its own "type" tag in the contents JSON
 * (JSonMessageUtil.toContent) and its own view type for the detail list (ContentHelper).
 */
public abstract class Content implements IViewType {

    /** The JSON form stored in the contents array, or null to leave this piece out. */
    public abstract JSONObject toJSONObject();
}
