/*
 * A timeline post that goes through ServerMessageDTO when crossing a boundary: parse reads server
 * JSON into that form and converts it with JSonMessageUtil, and the Parcelable code writes the
 * converted server form followed by artistID. It is shown in lists as view type 1 and shared as
 * its author's name over the first text.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.recyclerView.IViewType;

import io.bluemoon.utils.JSonMessageUtil;

import org.json.JSONObject;

/**
 * A timeline post. The server sends it with the ServerMessageDTO keys, its contents as a JSON
 * array string; parse and the parcel go through that form.
 */
public class MessageDTO extends MessageBaseDTO implements Parcelable, IViewType {
    public static final String CLASS_NAME = MessageDTO.class.getName();
    public long messageID;
    public int countryCode;
    public int inputType;
    public int likeCount;
    public int replyCount;
    public int shareCount;
    public int starID;
    public int starTimeRank;
    public long starTimeYyyyMmddHHmm;
    public String starTimeText;
    public int[] starTimeArtistTagPresetIDs;

    public MessageDTO() {
    }

    public static MessageDTO parse(JSONObject data) {
        return JSonMessageUtil.convertServerMsg(ServerMessageDTO.parse(data));
    }

    /** The author's name, a newline, then the first text. */
    public String toShareString() {
        return userName + "\n" + getFirstText();
    }

    @Override
    public int getViewType() {
        return 1;
    }

    public static final Creator<MessageDTO> CREATOR = new Creator<MessageDTO>() {
        @Override
        public MessageDTO createFromParcel(Parcel in) {
            // The server form is read first and artistID after it, matching writeToParcel; setting
            // artistID after conversion makes the parceled value the one the post ends with.
            ServerMessageDTO s = ServerMessageDTO.CREATOR.createFromParcel(in);
            MessageDTO m = JSonMessageUtil.convertServerMsg(s);
            m.artistID = in.readString();
            return m;
        }

        @Override
        public MessageDTO[] newArray(int size) {
            return new MessageDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JSonMessageUtil.convertMsg(this).writeToParcel(dest, flags);
        dest.writeString(artistID);
    }
}
