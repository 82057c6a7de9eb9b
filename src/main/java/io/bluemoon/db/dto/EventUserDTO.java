package io.bluemoon.db.dto;

import org.json.JSONObject;

/**
 * A user who joined an event.
 */
public class EventUserDTO {
    public long userID;
    public String userName;
    public String userImg;
    public String regDate;

    public static EventUserDTO parse(JSONObject data) {
        EventUserDTO dto = new EventUserDTO();
        dto.userID = data.optLong("userID");
        dto.userName = data.optString("userName");
        dto.userImg = data.optString("userImg");
        dto.regDate = data.optString("regDate");
        return dto;
    }
}
