package io.bluemoon.db.dto;

import io.bluemoon.utils.JSonMessageUtil;

import org.json.JSONObject;

/**
 * A help entry shown in a popup; its body uses the contents format.
 */
public class HelpDTO extends ContentBaseDTO {
    public int type;
    public String uid;
    public String title;

    public static HelpDTO parse(JSONObject data) {
        HelpDTO dto = new HelpDTO();
        dto.type = data.optInt("type");
        dto.uid = data.optString("uid");
        dto.title = data.optString("title");
        JSonMessageUtil.parseContentsFromJson(dto, data.optString("content"));
        return dto;
    }
}
