/*
 * Turns one clip object from the server's JSON into a VoiceCollectionDTO through parse, and
 * carries it between Android components as a Parcelable. parse reads the raw keys and then derives
 * artistName, imageLink and searchString from them. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, so a field added to one must be added to the other
 * at the same position.
 */
package io.bluemoon.db.dto;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.StringUtil;
import io.bluemoon.values.Constants;

import org.json.JSONObject;

/**
 * A voice clip of the star. ePending is 1 while its artists are not yet tagged (2 for an admin's
 * pending clip); searchString is what the list filter matches.
 */
public class VoiceCollectionDTO implements Parcelable {
    public static final String CLASS_NAME = VoiceCollectionDTO.class.getName();
    public int voiceCollectionID;
    public String artistID;
    public long userID;
    public int tagPresetID;
    public int ePending;
    public int peopleCount;
    public String artistName;
    public String imageLink;
    public String audioLink;
    public String content;
    public String userName;
    public String searchString;
    public String hashCode;

    public VoiceCollectionDTO() {
    }

    /**
     * Reads the keys getVoiceItem reads (peapleCount counts the named artist too). Returns null
     * for a clip without an id.
     */
    public static VoiceCollectionDTO parse(Context context, JSONObject data) {
        VoiceCollectionDTO dto = new VoiceCollectionDTO();
        // optInt gives 0 for a missing or non-numeric key, so a clip without an id fails the check
        // below as well.
        dto.voiceCollectionID = data.optInt("voiceCollectionID");
        if (dto.voiceCollectionID <= 0) return null;
        dto.artistID = data.optString("artistID");
        dto.userID = data.optLong("userID");
        dto.tagPresetID = data.optInt("tagPresetID");
        dto.ePending = data.optInt("epending");
        // Subtracting one leaves only the other artists: peapleCount 3 gives 2, and a missing key
        // gives -1, which shows the plain name.
        dto.peopleCount = data.optInt("peapleCount") - 1;
        dto.imageLink = data.optString("imageLink");
        dto.audioLink = data.optString("audioLink");
        dto.content = data.optString("content");
        dto.userName = data.optString("voiceUploader");
        String name = StringUtil.removeParenthesisAfter(data.optString("artistName"));
        // Without a context the plain name is used even when peopleCount is above 0; with
        // peopleCount 2 the voiceArtistAndOthers format gets the name and 2.
        dto.artistName = dto.peopleCount > 0 && context != null
                ? context.getString(R.string.voiceArtistAndOthers, name, dto.peopleCount) : name;
        // Only ePending 1 swaps in the shared background; 2 keeps the uploaded image.
        if (dto.ePending == 1) {
            dto.imageLink = Constants.VOICE_ETC_BACKGROUND;
        }
        // Built after artistName, so the filter also matches the "and others" text; optString
        // gives an empty string for a missing key rather than null.
        dto.searchString = dto.artistName + " " + dto.content + " " + dto.userName;
        return dto;
    }

    /**
     * Must read in the same order and with the same types as writeToParcel.
     */
    protected VoiceCollectionDTO(Parcel in) {
        voiceCollectionID = in.readInt();
        artistID = in.readString();
        userID = in.readLong();
        tagPresetID = in.readInt();
        ePending = in.readInt();
        peopleCount = in.readInt();
        artistName = in.readString();
        imageLink = in.readString();
        audioLink = in.readString();
        content = in.readString();
        userName = in.readString();
        searchString = in.readString();
        hashCode = in.readString();
    }

    public static final Creator<VoiceCollectionDTO> CREATOR = new Creator<VoiceCollectionDTO>() {
        @Override
        public VoiceCollectionDTO createFromParcel(Parcel in) {
            return new VoiceCollectionDTO(in);
        }

        @Override
        public VoiceCollectionDTO[] newArray(int size) {
            return new VoiceCollectionDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change in order or type here must be mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(voiceCollectionID);
        dest.writeString(artistID);
        dest.writeLong(userID);
        dest.writeInt(tagPresetID);
        dest.writeInt(ePending);
        dest.writeInt(peopleCount);
        dest.writeString(artistName);
        dest.writeString(imageLink);
        dest.writeString(audioLink);
        dest.writeString(content);
        dest.writeString(userName);
        dest.writeString(searchString);
        dest.writeString(hashCode);
    }
}
