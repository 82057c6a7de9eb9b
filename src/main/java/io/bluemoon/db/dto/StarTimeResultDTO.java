/*
 * Holds one user's ranked star time result for a list row, parsed from JSON, with type marking the
 * row as normal, the user's own, first or last.
 */
package io.bluemoon.db.dto;

import android.support.v7.recyclerView.IViewType;

import org.json.JSONObject;

public class StarTimeResultDTO implements IViewType {
    public static final int STAR_TIME_RESULT_TYPE_NORMAL = -1;
    public static final int STAR_TIME_RESULT_TYPE_MY = 0;
    public static final int STAR_TIME_RESULT_TYPE_FIRST = 1;
    public static final int STAR_TIME_RESULT_TYPE_LAST = 2;

    public int type         = STAR_TIME_RESULT_TYPE_NORMAL;
    public int userID;
    public String userImgUrl;
    public String userName;
    public int rank;
    public long yyyyMMddHHmm;
    public int millis;

    /**
     * Uses the throwing getters, so a null input or any missing or mistyped field returns null
     * instead of a partial object. type is never read from JSON and stays normal until a caller
     * sets it.
     */
    public static StarTimeResultDTO fromJson(JSONObject json_data) {
        StarTimeResultDTO dto = null;
        if (json_data == null) return dto;

        try {
            dto             = new StarTimeResultDTO();
            dto.userID      = json_data.getInt("userID");
            dto.userImgUrl  = json_data.getString("userImgUrl");
            dto.userName    = json_data.getString("userName");
            dto.rank        = json_data.getInt("rank");
            dto.yyyyMMddHHmm= json_data.getLong("yyyyMMddHHmm");
            dto.millis      = json_data.getInt("millis");
        } catch (Exception e) {
            dto = null;
        }

        return dto;
    }

    @Override
    public int getViewType() {
        // MY, FIRST and LAST all share the second view type; only NORMAL gets the first.
        return type == STAR_TIME_RESULT_TYPE_NORMAL ? 210 : 211;
    }

    @Override
    public String toString() {
        return "StarTimeResultDTO [type=" + type + ", userID=" + userID
                + ", userImgUrl=" + userImgUrl + ", userName=" + userName
                + ", rank=" + rank + ", yyyyMMddHHmm=" + yyyyMMddHHmm
                + ", millis=" + millis + "]";
    }
}
