/*
 * Names the user whose page is opened and carries that across Android components as a Parcelable.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user whose page is opened.
 */
public class UserPageInfoDTO implements Parcelable {
    public static final String NAME = UserPageInfoDTO.class.getName();
    public long userIndex;
    public String imgUrl;
    public String name;
    public String artistID;

    public UserPageInfoDTO() {
    }

    /**
     * Reads index, image URL, name and artist id in the order writeToParcel writes them; keeping
     * both sides in step keeps each value in its own field.
     */
    protected UserPageInfoDTO(Parcel in) {
        userIndex = in.readLong();
        imgUrl = in.readString();
        name = in.readString();
        artistID = in.readString();
    }

    public static final Creator<UserPageInfoDTO> CREATOR = new Creator<UserPageInfoDTO>() {
        @Override
        public UserPageInfoDTO createFromParcel(Parcel in) {
            return new UserPageInfoDTO(in);
        }

        @Override
        public UserPageInfoDTO[] newArray(int size) {
            return new UserPageInfoDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userIndex);
        dest.writeString(imgUrl);
        dest.writeString(name);
        dest.writeString(artistID);
    }
}
