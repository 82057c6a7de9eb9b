/*
 * Describes one uploaded image (address, position, animation flag, dominant colour and size) and
 * carries it across Android components as a Parcelable.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An uploaded image. hasFrame marks an animated image; dominateColor_HexStr is stored under
 * "dominantColor" in the contents JSON.
 */
public class ImageInfoDTO implements Parcelable {
    public static final String NAME = ImageInfoDTO.class.getName();
    public String url;
    public int imageIndex;
    public boolean hasFrame;
    public String dominateColor_HexStr;
    public int width;
    public int height;

    public ImageInfoDTO() {
    }

    /**
     * Fields are read in the order writeToParcel writes them; changing one side without the other
     * would misread every later field, for example taking part of the colour string as the width.
     */
    protected ImageInfoDTO(Parcel in) {
        url = in.readString();
        imageIndex = in.readInt();
        hasFrame = in.readByte() != 0;
        dominateColor_HexStr = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public static final Creator<ImageInfoDTO> CREATOR = new Creator<ImageInfoDTO>() {
        @Override
        public ImageInfoDTO createFromParcel(Parcel in) {
            return new ImageInfoDTO(in);
        }

        @Override
        public ImageInfoDTO[] newArray(int size) {
            return new ImageInfoDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(imageIndex);
        // The flag travels as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte((byte) (hasFrame ? 1 : 0));
        dest.writeString(dominateColor_HexStr);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
