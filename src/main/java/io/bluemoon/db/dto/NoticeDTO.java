package io.bluemoon.db.dto;

import io.bluemoon.utils.JSonMessageUtil;

import org.json.JSONObject;

/**
 * A notice (popup or agency notice). Its body uses the contents format; start and end are the
 * dates it is shown between.
 */
public class NoticeDTO extends ContentBaseDTO {
    public long noticeID;
    public String title;
    public String start;
    public String end;

    public static NoticeDTO parse(JSONObject data) {
        NoticeDTO dto = new NoticeDTO();
        dto.noticeID = data.optLong("noticeID");
        dto.title = data.optString("title");
        dto.start = data.optString("start");
        dto.end = data.optString("end");
        JSonMessageUtil.parseContentsFromJson(dto, data.optString("content"));
        return dto;
    }

    /** A key naming this notice, for its "never show again" flag. */
    public String getUid() {
        return "notice_" + noticeID;
    }
}
