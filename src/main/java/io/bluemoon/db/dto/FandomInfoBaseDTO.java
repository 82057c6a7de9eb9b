/*
 * Carries the artist board a screen works on (id, name and a gender flag) and lets it travel
 * between Android components as a Parcelable; writeToParcel and the Parcel constructor handle the
 * same three fields in the same order.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fandom (artist board) a screen works on.
 */
public class FandomInfoBaseDTO implements Parcelable {
    public static final String CLASS_NAME = FandomInfoBaseDTO.class.getName();
    public String artistID;
    public String name;
    public boolean isMan;

    public FandomInfoBaseDTO() {
    }

    public FandomInfoBaseDTO(String artistID, String name, boolean isMan) {
        this.artistID = artistID;
        this.name = name;
        this.isMan = isMan;
    }

    /**
     * Reads in exactly the order writeToParcel writes; isMan comes back true for any non-zero
     * byte, and writeToParcel only ever writes 1 or 0.
     */
    protected FandomInfoBaseDTO(Parcel in) {
        artistID = in.readString();
        name = in.readString();
        isMan = in.readByte() != 0;
    }

    public static final Creator<FandomInfoBaseDTO> CREATOR = new Creator<FandomInfoBaseDTO>() {
        @Override
        public FandomInfoBaseDTO createFromParcel(Parcel in) {
            return new FandomInfoBaseDTO(in);
        }

        @Override
        public FandomInfoBaseDTO[] newArray(int size) {
            return new FandomInfoBaseDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistID);
        dest.writeString(name);
        dest.writeByte((byte) (isMan ? 1 : 0));
    }
}
