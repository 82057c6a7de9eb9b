package io.bluemoon.db.dto;

import android.support.v7.recyclerView.IViewType;

import io.bluemoon.utils.JSonMessageUtil;

import org.json.JSONObject;

/**
 * A comment on a post (or on a picture, support or talk, by messageType). parentID is the
 * commented item.
 */
public class CommentDTO extends MessageBaseDTO implements IViewType {
    public long parentID;
    public long commentID;
    public int messageType;

    public enum MessageType {
        Board(1), Picture(2), Support(3), Talk(4);
        public final int value;

        MessageType(int value) {
            this.value = value;
        }
    }

    /** Reads the message keys plus parentID, commentID and messageType. */
    public static CommentDTO parse(JSONObject data) {
        CommentDTO dto = new CommentDTO();
        dto.userID = data.optLong("userID");
        dto.userName = data.optString("userName");
        dto.userImg = data.optString("userImg");
        dto.artistID = data.optString("artistID");
        dto.registTime = data.optString("registTime");
        dto.parentID = data.optLong("parentID");
        dto.commentID = data.optLong("commentID");
        dto.messageType = data.optInt("messageType");
        JSonMessageUtil.parseContentsFromJson(dto, data.optString("content"));
        return dto;
    }

    @Override
    public int getViewType() {
        return 3;
    }
}
