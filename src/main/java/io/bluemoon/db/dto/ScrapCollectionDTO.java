/*
 * Carries one scrap collection between server JSON, Android parcels and list rows. parse fills all
 * nine instance fields from a JSON object. writeToParcel and the Parcel constructor move the same
 * nine fields in the same order. coverCode drives both cover lookups, which map codes 1 to 9 onto
 * matching drawable and color resources.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.recyclerView.IViewType;

import com.daltator.fandomMainLibrary.R;

import org.json.JSONObject;

public class ScrapCollectionDTO implements Parcelable, IViewType {
    public static final String NAME = ScrapCollectionDTO.class.getName();
    public long collectionID;
    public long userID;
    public String name;
    public String coverImage; // 커버 이미지 URL
    public int coverCode;
    public String titleImage;
    public int index;
    public int numItem;
    public boolean isScrapped;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
     * means changing both methods together, or values land in the wrong fields.
     */
    protected ScrapCollectionDTO(Parcel in) {
        collectionID = in.readLong();
        userID = in.readLong();
        name = in.readString();
        coverImage = in.readString();
        coverCode = in.readInt();
        titleImage = in.readString();
        index = in.readInt();
        numItem = in.readInt();
        // The boolean travels as a single byte, 1 for true and 0 for false, matching
        // writeToParcel.
        isScrapped = in.readByte() != 0;
    }

    public ScrapCollectionDTO() {
    }

    public static final Creator<ScrapCollectionDTO> CREATOR = new Creator<ScrapCollectionDTO>() {
        @Override
        public ScrapCollectionDTO createFromParcel(Parcel in) {
            return new ScrapCollectionDTO(in);
        }

        @Override
        public ScrapCollectionDTO[] newArray(int size) {
            return new ScrapCollectionDTO[size];
        }
    };

    /**
     * The opt getters return 0 or an empty string for absent keys instead of throwing, so a sparse
     * object still yields a DTO with defaults. The DTO is created before any read, so even a null
     * argument returns a default DTO rather than null.
     */
    public static ScrapCollectionDTO parse(JSONObject data) {
        ScrapCollectionDTO dto = null;
        try {
            dto = new ScrapCollectionDTO();
            dto.collectionID = data.optLong("collectionID");
            dto.userID = data.optLong("userID");
            dto.name = data.optString("name");
            dto.coverImage = data.optString("coverImage");
            dto.coverCode = data.optInt("coverCode");
            dto.titleImage = data.optString("titleImage");
            dto.index = data.optInt("index");
            dto.numItem = data.optInt("numItem");
            // isScrapped arrives as a number: any value above 0, such as 1, becomes true, while 0,
            // a negative value or a missing key becomes false.
            int isScrapped = data.optInt("isScrapped", 0);
            dto.isScrapped = isScrapped > 0;
        } catch (Exception e) {
        }
        return dto;
    }

    /**
     * Codes outside 1 to 9, including the 0 that a missing coverCode parses to, fall back to the
     * code 9 drawable, so the result is always one of the nine backgrounds.
     */
    public int getCoverDrawableID(){
        switch (coverCode){
            case 1: return R.drawable.bg_collection_01;
            case 2: return R.drawable.bg_collection_02;
            case 3: return R.drawable.bg_collection_03;
            case 4: return R.drawable.bg_collection_04;
            case 5: return R.drawable.bg_collection_05;
            case 6: return R.drawable.bg_collection_06;
            case 7: return R.drawable.bg_collection_07;
            case 8: return R.drawable.bg_collection_08;
            case 9: return R.drawable.bg_collection_09;
        }
        return R.drawable.bg_collection_09;
    }

    /**
     * Uses the same code table as getCoverDrawableID, so a collection's color matches its
     * background, and unknown codes likewise get the code 9 color.
     */
    public int getCoverColorID(){
        switch (coverCode){
            case 1: return R.color.collection_cover1;
            case 2: return R.color.collection_cover2;
            case 3: return R.color.collection_cover3;
            case 4: return R.color.collection_cover4;
            case 5: return R.color.collection_cover5;
            case 6: return R.color.collection_cover6;
            case 7: return R.color.collection_cover7;
            case 8: return R.color.collection_cover8;
            case 9: return R.color.collection_cover9;
        }
        return R.color.collection_cover9;
    }

    @Override
    public int getViewType() {
        return 501;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(collectionID);
        dest.writeLong(userID);
        dest.writeString(name);
        dest.writeString(coverImage);
        dest.writeInt(coverCode);
        dest.writeString(titleImage);
        dest.writeInt(index);
        dest.writeInt(numItem);
        dest.writeByte((byte) (isScrapped ? 1 : 0));
    }
}
