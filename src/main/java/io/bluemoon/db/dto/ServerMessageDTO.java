/*
 * Holds one message as delivered by the server: author, content, counters, and star time rank,
 * time, text and tag presets. parse maps a JSON object field by field and turns the comma
 * separated starTimeArtistTagPresetIDs text into an int array. writeToParcel and the Parcel
 * constructor carry all eighteen fields in one fixed order. toShareString builds the text used
 * when sharing: the author name, a newline, then the content.
 */
package io.bluemoon.db.dto;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import io.bluemoon.utils.StringUtil;

import org.json.JSONObject;

public class ServerMessageDTO implements Parcelable {
    public static final String CLASS_NAME = ServerMessageDTO.class.getName();
    public long userID;
    public String userName;
    public String userImg;
    public int artistID;
    public int countryCode;
    public String registTime;
    public String content;
    public long messageID;
    public int likeCount;
    public int replyCount;
    public int shareCount;
    public int starID;
    public int inputType;
    /**
     * parse does not read this field, so parsed messages keep 0 here; only a parcel carries
     * another value in.
     */
    public int alarmStaus = 0;
    public int starTimeRank; // 몇 등으로 성공했는지
    public long starTimeYyyyMmddHHmm;
    public String starTimeText;
    /**
     * Stays null until parse finds a non-empty tag list. writeIntArray and createIntArray carry a
     * null array across a parcel as null.
     */
    public int[] starTimeArtistTagPresetIDs;

    public ServerMessageDTO() {
    }

    /**
     * Field order must mirror writeToParcel exactly, including the int array being read before
     * starTimeText.
     */
    protected ServerMessageDTO(Parcel in) {
        userID = in.readLong();
        userName = in.readString();
        userImg = in.readString();
        artistID = in.readInt();
        countryCode = in.readInt();
        registTime = in.readString();
        content = in.readString();
        messageID = in.readLong();
        likeCount = in.readInt();
        replyCount = in.readInt();
        shareCount = in.readInt();
        starID = in.readInt();
        inputType = in.readInt();
        alarmStaus = in.readInt();
        starTimeRank = in.readInt();
        starTimeYyyyMmddHHmm = in.readLong();
        starTimeArtistTagPresetIDs = in.createIntArray();
        starTimeText = in.readString();
    }

    public static final Creator<ServerMessageDTO> CREATOR = new Creator<ServerMessageDTO>() {
        @Override
        public ServerMessageDTO createFromParcel(Parcel in) {
            return new ServerMessageDTO(in);
        }

        @Override
        public ServerMessageDTO[] newArray(int size) {
            return new ServerMessageDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userID);
        dest.writeString(userName);
        dest.writeString(userImg);
        dest.writeInt(artistID);
        dest.writeInt(countryCode);
        dest.writeString(registTime);
        dest.writeString(content);
        dest.writeLong(messageID);
        dest.writeInt(likeCount);
        dest.writeInt(replyCount);
        dest.writeInt(shareCount);
        dest.writeInt(starID);
        dest.writeInt(inputType);
        dest.writeInt(alarmStaus);
        dest.writeInt(starTimeRank);
        dest.writeLong(starTimeYyyyMmddHHmm);
        dest.writeIntArray(starTimeArtistTagPresetIDs);
        dest.writeString(starTimeText);
    }

    @Override
    public String toString() {
        // Includes the first fourteen fields only; the star time fields do not appear in the text.
        return "DBMessageDTO [userID=" + userID + ", userName=" + userName
                + ", userImg=" + userImg + ", artistID=" + artistID
                + ", countryCode=" + countryCode + ", registTime=" + registTime
                + ", content=" + content + ", messageID=" + messageID
                + ", likeCount=" + likeCount + ", replyCount=" + replyCount
                + ", shareCount=" + shareCount + ", starID=" + starID
                + ", inputType=" + inputType + ", alarmStaus=" + alarmStaus
                + "]";
    }

    public String toShareString(Activity activity) {
        // String concatenation turns a null userName or content into the text null.
        String ret = userName + "\n";
        ret += content;
        return ret;
    }

    /**
     * Missing keys give 0 or empty strings through the opt getters. The DTO is created before any
     * read, so a failure partway still returns the fields set so far rather than null.
     */
    public static ServerMessageDTO parse(JSONObject data) {
        ServerMessageDTO messageDTO = null;
        try {
            messageDTO = new ServerMessageDTO();
            messageDTO.userID = data.optLong("userID");
            messageDTO.userName = data.optString("userName");
            messageDTO.userImg = data.optString("userImg");
            messageDTO.artistID = data.optInt("artistID");
            messageDTO.countryCode = data.optInt("countryCode");
            messageDTO.registTime = data.optString("registTime");
            messageDTO.content = data.optString("content");
            messageDTO.messageID = data.optLong("messageID");
            messageDTO.likeCount = data.optInt("likeCount");
            messageDTO.replyCount = data.optInt("replyCount");
            messageDTO.shareCount = data.optInt("shareCount");
            messageDTO.starID = data.optInt("starID");
            messageDTO.inputType = data.optInt("inputType");
            messageDTO.starTimeRank = data.optInt("starTimeRank");
            messageDTO.starTimeYyyyMmddHHmm = data.optLong("starTimeYyyyMmddHHmm");
            messageDTO.starTimeText = data.optString("starTimeText");
            // For example, "3,17" becomes {3, 17}. Text that StringUtil.isEmpty rejects leaves the
            // array null.
            String starTimeTagPresetIDs = data.optString("starTimeArtistTagPresetIDs");
            if (!StringUtil.isEmpty(starTimeTagPresetIDs)) {
                String[] strTagList = starTimeTagPresetIDs.split(",");
                messageDTO.starTimeArtistTagPresetIDs = new int[strTagList.length];
                int pos = 0;
                // The array is assigned before it is filled. A non-numeric or padded token, as in
                // "3,x" or "3, 17", throws out of the loop; after the catch logs it, the DTO keeps
                // {3, 0}.
                for (String tagPresetID: strTagList) {
                    messageDTO.starTimeArtistTagPresetIDs[pos] = Integer.parseInt(tagPresetID);
                    pos++;
                }
            }
        } catch (Exception e) {
            System.out.println("parsingJson_Message 에러 : " + e);
        }

        return messageDTO;
    }
}
