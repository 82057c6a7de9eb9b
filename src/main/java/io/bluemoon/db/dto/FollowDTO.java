/*
 * A user row for search and mention lists, built from server JSON by parse.
 */
package io.bluemoon.db.dto;

import android.support.v7.recyclerView.IViewType;

import org.json.JSONObject;

/**
 * A user in search results and mention suggestions.
 */
public class FollowDTO implements IViewType {
    public long userID;
    public String userName;
    public String userImg;

    public static FollowDTO parse(JSONObject data) {
        FollowDTO dto = new FollowDTO();
        // Null data yields userID 0 and null strings; absent keys give 0 and empty strings
        // instead.
        if (data != null) {
            dto.userID = data.optLong("userID");
            dto.userName = data.optString("userName");
            dto.userImg = data.optString("userImg");
        }
        return dto;
    }

    @Override
    public int getViewType() {
        return 24;
    }
}
