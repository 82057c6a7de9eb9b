/*
 * A talk board topic: getInstance reads it from server JSON, the Parcelable code carries it
 * between components, and the body goes through JSonMessageUtil in both, parsed from a JSON string
 * into the inherited contents and, for parceling, written back out with toJson. getThumbnail and
 * getShareString take their image and text from those contents.
 */
package io.bluemoon.db.dto;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import io.bluemoon.utils.JSonMessageUtil;

import org.json.JSONObject;

/**
 * A talk (discussion topic) of the talk board. Its body uses the contents format.
 */
public class TalkDTO extends ContentBaseDTO implements Parcelable {
    public static final String NAME = TalkDTO.class.getName();
    public long talkID;
    public String artistID;
    public String title;
    public boolean anonymous;
    public int heat;
    public int replyCount;

    public TalkDTO() {
    }

    public static TalkDTO getInstance(JSONObject data) {
        TalkDTO dto = new TalkDTO();
        dto.talkID = data.optLong("talkID");
        dto.artistID = data.optString("artistID");
        dto.title = data.optString("title");
        // The flag may arrive as a number or a boolean: 1 passes the optInt check and true the
        // optBoolean check, while 0, false or an absent key give false.
        dto.anonymous = data.optInt("anonymous") > 0 || data.optBoolean("anonymous");
        dto.heat = data.optInt("heat");
        dto.replyCount = data.optInt("replyCount");
        JSonMessageUtil.parseContentsFromJson(dto, data.optString("content"));
        return dto;
    }

    /** The first image of the talk, or null. */
    public String getThumbnail() {
        return getFirstContentImageLink();
    }

    /** The first text; with withTitle, the title and a newline come first. */
    public String getShareString(Context context, boolean withTitle) {
        String text = getFirstText();
        return withTitle ? title + "\n" + text : text;
    }

    protected TalkDTO(Parcel in) {
        talkID = in.readLong();
        artistID = in.readString();
        title = in.readString();
        anonymous = in.readByte() != 0;
        heat = in.readInt();
        replyCount = in.readInt();
        // The contents string is the last field in both directions, written by toJson and parsed
        // back here, so it must stay after replyCount on each side.
        JSonMessageUtil.parseContentsFromJson(this, in.readString());
    }

    public static final Creator<TalkDTO> CREATOR = new Creator<TalkDTO>() {
        @Override
        public TalkDTO createFromParcel(Parcel in) {
            return new TalkDTO(in);
        }

        @Override
        public TalkDTO[] newArray(int size) {
            return new TalkDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(talkID);
        dest.writeString(artistID);
        dest.writeString(title);
        dest.writeByte((byte) (anonymous ? 1 : 0));
        dest.writeInt(heat);
        dest.writeInt(replyCount);
        dest.writeString(JSonMessageUtil.toJson(contents));
    }
}
