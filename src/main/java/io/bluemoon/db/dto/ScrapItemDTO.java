/*
 * Represents one item inside a scrap collection, marked by itemType as a message or an image.
 * parse builds the item from server JSON and, depending on the type, attaches a MessageDTO or an
 * ArtistImageDTO to data. The Object constructor works the other way, deriving the type and realID
 * from an existing DTO. Only itemID, the type code and realID go through a parcel, so the other
 * fields keep their defaults after unparceling.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.recyclerView.IViewType;

import io.bluemoon.utils.JSonMessageUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ScrapItemDTO implements Parcelable, IViewType {
    public static final String NAME = ScrapItemDTO.class.getName();
    public long itemID;
    public ItemType itemType;

    public long realID; // 메시지 타입의 경우 메시지 ID, 이미지 타입의 경우 이미지 인덱스
    public String note;
    public int index; // 해당 collection 내의 순서
    public int tagPresetID;

    public Object data;

    public ScrapItemDTO() {

    }

    /**
     * Any object other than these two types leaves itemType and data null and realID at 0, so
     * isMessage and isImage both return false for it.
     */
    public ScrapItemDTO(Object data) {
        if (data instanceof MessageDTO) {
            this.itemType = ItemType.MESSAGE;
            this.realID = ((MessageDTO) data).messageID;
            this.data = data;
        } else if (data instanceof ArtistImageDTO) {
            this.itemType = ItemType.IMAGE;
            this.realID = ((ArtistImageDTO) data).imageIndex;
            this.data = data;
        }
    }

    protected ScrapItemDTO(Parcel in) {
        itemID = in.readLong();
        // A type code with no matching constant reads back as null. This includes the 0 written
        // for a null type.
        itemType = ItemType.valueOf(in.readInt());
        realID = in.readLong();
    }

    public static final Creator<ScrapItemDTO> CREATOR = new Creator<ScrapItemDTO>() {
        @Override
        public ScrapItemDTO createFromParcel(Parcel in) {
            return new ScrapItemDTO(in);
        }

        @Override
        public ScrapItemDTO[] newArray(int size) {
            return new ScrapItemDTO[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(itemID);
        dest.writeInt(itemType == null ? 0 : itemType.value);
        dest.writeLong(realID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static ScrapItemDTO parse(JSONObject data) {
        ScrapItemDTO dto = null;
        try {
            dto = new ScrapItemDTO();
            dto.itemID = data.optLong("itemID");
            // An unknown or missing type code gives a null itemType, so neither branch below
            // attaches data.
            dto.itemType = ItemType.valueOf(data.optInt("itemType"));
            dto.realID = data.optLong("realID");
            dto.note = data.optString("note");
            dto.index = data.optInt("index");
            dto.tagPresetID = data.optInt("tagPresetID");
            if (dto.itemType == ItemType.MESSAGE) {
                // content 필드에 담긴 JSON 형태의 메시지를 MessageDTO로 변환한다.
                if (!data.optString("content", "null").equals("null")) {
                    // Reached only when content is present, because a missing key yields the
                    // fallback text null. The message ID is taken from realID, not from the
                    // content JSON.
                    MessageDTO message = new MessageDTO();
                    message.messageID = dto.realID;
                    JSonMessageUtil.parseContentsFromJson(message, data.optString("content"));
                    dto.data = message;
                }
            } else if (dto.itemType == ItemType.IMAGE) {
                // ArtistImageDTO.parse reads the same JSON object as the item. imageIndex is then
                // overwritten with realID, converted through its decimal text. A realID beyond the
                // int range throws here; the catch logs it and the item is returned without data.
                ArtistImageDTO image = ArtistImageDTO.parse(data);
                image.imageIndex = Integer.valueOf("" + dto.realID);
                dto.data = image;
            }
        } catch (Exception e) {
            System.out.println("ScrapItemDTO.parse error" + e.toString());
        }

        return dto;
    }

    @Override
    public int getViewType() {
        return 505;
    }

    // 파라미터가 true이면 type이 실제 type과 일치하고 data types가 제대로 되어있는지,
    // false이면 itemType만 확인.
    public boolean isMessage(boolean checkData) {
        if (itemType != ItemType.MESSAGE) return false;
        if (checkData) {
            return data instanceof MessageDTO;
        } else {
            return true;
        }
    }

    // 파라미터가 true이면 type이 실제 type과 일치하고 data types가 제대로 되어있는지,
    // false이면 itemType만 확인.
    public boolean isImage(boolean checkData) {
        if (itemType != ItemType.IMAGE) return false;
        if (checkData) {
            return data instanceof ArtistImageDTO;
        } else {
            return true;
        }
    }

    public enum ItemType {
        MESSAGE(1), IMAGE(2);
        public int value;
        private static HashMap<Integer, ItemType> map =
                new HashMap<Integer, ItemType>();

        static {
            for (ItemType r : ItemType.values())
                map.put(r.value, r);
        }

        private ItemType(int value) {
            this.value = value;
        }

        /**
         * Looks the code up in the map filled by the static block and returns null for codes
         * without a constant, such as 0 or 3.
         */
        public static ItemType valueOf(int value) {
            return map.get(value);
        }
    }
}
