/*
 * A hashtag with its post count, filled from server JSON by parse, passed between components as a
 * Parcelable and shown in lists as view type 25. parse writes into a DTO the caller already made,
 * and the Parcel constructor reads the three fields in the order writeToParcel writes them.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.recyclerView.IViewType;

import org.json.JSONObject;

/**
 * A hashtag (without "#") and the number of posts carrying it.
 */
public class HashTagDTO implements Parcelable, IViewType {
    public static final String NAME = HashTagDTO.class.getName();
    public long hashTagID;
    public String hashTag;
    public int contentsCount;

    public HashTagDTO() {
    }

    /** Fills dto from data; a null object leaves it as it is. */
    public static void parse(JSONObject data, HashTagDTO dto) {
        if (data == null) return;
        // Absent keys become 0 or an empty string, overwriting whatever the DTO held before.
        dto.hashTagID = data.optLong("hashTagID");
        dto.hashTag = data.optString("hashTag");
        dto.contentsCount = data.optInt("contentsCount");
    }

    protected HashTagDTO(Parcel in) {
        hashTagID = in.readLong();
        hashTag = in.readString();
        contentsCount = in.readInt();
    }

    public static final Creator<HashTagDTO> CREATOR = new Creator<HashTagDTO>() {
        @Override
        public HashTagDTO createFromParcel(Parcel in) {
            return new HashTagDTO(in);
        }

        @Override
        public HashTagDTO[] newArray(int size) {
            return new HashTagDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor: long, string, int.
        dest.writeLong(hashTagID);
        dest.writeString(hashTag);
        dest.writeInt(contentsCount);
    }

    @Override
    public int getViewType() {
        return 25;
    }
}
