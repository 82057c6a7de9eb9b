/*
 * Converts chat messages between the client MessageDTO and the server ServerMessageDTO, and
 * translates each message's content list to and from a JSON array string. On the way out, each
 * Content builds its own JSONObject and toJson collects them into an array. On the way in,
 * parseContentsFromJson walks the array and toContent picks a Content factory by the object's
 * "type" string. The to*Json/from*Json helpers build or read single typed objects whose key names
 * must stay in step with that dispatch.
 */
package io.bluemoon.utils;

import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentBaseDTO;
import io.bluemoon.db.dto.ContentEdited;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.ContentLink;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.ContentSchedule;
import io.bluemoon.db.dto.ContentVoice;
import io.bluemoon.db.dto.ContentYoutube;
import io.bluemoon.db.dto.ImageInfoDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ServerMessageDTO;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSonMessageUtil {

    /**
     * Declared as Object but holds a String, so FANDOM_EDITED_TAG.equals(type) in toContent still
     * compares text against "fedited".
     */
    public static final Object FANDOM_EDITED_TAG = "fedited";

    /**
     * MessageDTO를 ServerMessageDTO로 convert
     */
    public static ServerMessageDTO convertMsg(MessageDTO message){
        // Copies every shared field one to one; only artistID and content change representation.
        ServerMessageDTO ret = new ServerMessageDTO();

        try{
            // Any failure to parse, such as a null or non-numeric ID like "12a", falls through to
            // a fixed fallback artist ID instead of aborting the conversion.
            ret.artistID = Integer.parseInt(message.artistID);
        }catch(Exception e){
            ret.artistID = Integer.parseInt("280229");
        }
        // The content list is flattened to one JSON array string; for-each over a null list throws
        // NullPointerException.
        ret.content = toJson(message.getContents());
        ret.countryCode = message.countryCode;
        ret.inputType = message.inputType;
        ret.likeCount= message.likeCount;
        ret.messageID = message.messageID;
        ret.registTime= message.registTime;
        ret.replyCount= message.replyCount;
        ret.shareCount= message.shareCount;
        ret.starID = message.starID;
        ret.userID = message.userID;
        ret.userImg = message.userImg;
        ret.userName = message.userName;

        ret.starTimeRank = message.starTimeRank;
        ret.starTimeYyyyMmddHHmm = message.starTimeYyyyMmddHHmm;
        // A copy is made so the two DTOs don't share one array; a null source leaves the target
        // field at its default.
        if (message.starTimeArtistTagPresetIDs != null)
            ret.starTimeArtistTagPresetIDs = Arrays.copyOf(message.starTimeArtistTagPresetIDs,message.starTimeArtistTagPresetIDs.length);
        ret.starTimeText = message.starTimeText;
        return  ret;
    }

    /**
     * JSON String 으로 만들기
     */
    public static String toJson( ArrayList<Content> contents){
        // Entries whose toJSONObject returns null are dropped, so an empty or all-null list yields
        // "[]".
        JSONArray array = new JSONArray();
        for(Content content : contents){
            JSONObject obj = content.toJSONObject();
            if(obj != null){
                array.put(obj);
            }
        }
        return array.toString();
    }

    /**
     * ServerMessageDTO를 MessageDTO로 convert
     */
    public static MessageDTO convertServerMsg(ServerMessageDTO dis){
        MessageDTO ret = new MessageDTO();
        // The int ID becomes its decimal text, e.g. 42 becomes "42".
        ret.artistID = ""+ dis.artistID;
        // Adds the parsed Content objects to ret through addContent rather than assigning a list.
        parseContentsFromJson(ret, dis.content);
        ret.countryCode = dis.countryCode;
        ret.inputType = dis.inputType;
        ret.likeCount= dis.likeCount;
        ret.userName = dis.userName;
        ret.messageID = dis.messageID;
        ret.registTime= dis.registTime;
        ret.replyCount= dis.replyCount;
        ret.shareCount= dis.shareCount;
        ret.userImg = dis.userImg;
        ret.userID = dis.userID;
        ret.starID = dis.starID;

        ret.starTimeRank = dis.starTimeRank;
        ret.starTimeYyyyMmddHHmm = dis.starTimeYyyyMmddHHmm;
        if (dis.starTimeArtistTagPresetIDs != null)
            ret.starTimeArtistTagPresetIDs = Arrays.copyOf(dis.starTimeArtistTagPresetIDs,dis.starTimeArtistTagPresetIDs.length);
        ret.starTimeText = dis.starTimeText;
        return  ret;
    }


    /**
     * Json String으로 가지고 있는 contents Parsing하여 contentBaseDTO에 add 한다
     */
    public static void parseContentsFromJson(ContentBaseDTO contentBaseDTO, String serverMessageContent) {
        // Null or empty content adds nothing and leaves the DTO unchanged.
        if(!StringUtil.isEmpty(serverMessageContent)){

            try {
                // A JSONException anywhere ends the loop, so elements parsed before the bad one
                // stay added and the rest are lost; the error and raw text are only printed.
                JSONArray arrContens = new JSONArray(serverMessageContent);
                for (int i = 0; i < arrContens.length(); i++) {
                    // With org.json, getJSONObject throws if the element isn't an object, which
                    // stops the whole loop through the catch below.
                    JSONObject jsonObj = arrContens.getJSONObject(i);
                    if (jsonObj != null) {
                        Content c = toContent(jsonObj);
                        if (c != null) {
                            contentBaseDTO.addContent(c);
                        }
                    }
                }
            } catch (JSONException e) {
                System.out.println("parseContentsFromJson 에러 : " + e);
                System.out.println(serverMessageContent);
            }
        }
    }

    /**
     * Returns null for a null object, a missing "type" (getString throws and is caught) or a type
     * not listed here. "ftext" and "fmtext" both yield ContentMentionedText, through different
     * factory methods.
     */
    public static Content toContent(JSONObject content) {
        Content result = null;
        if(content != null){
            try {
                String type = content.getString("type");
                if ("ftext".equals(type)) {
                    result = ContentMentionedText.fromContentTextJson(content);
                } else if ("fimg".equals(type)) {
                    result = ContentImage.fromJson(content);
                } else if ("fytube".equals(type)) {
                    result = ContentYoutube.fromJson(content);
                } else if ("fspage".equals(type)) {
                    result = ContentSchedule.fromJson(content);
                } else if ("fvoice".equals(type)) {
                    result = ContentVoice.fromJson(content);
                } else if (FANDOM_EDITED_TAG.equals(type)) {
                    result = ContentEdited.fromJson(content);
                } else if ("fmtext".equals(type)) {
                    result = ContentMentionedText.fromJson(content);
                } else if ("fmlink".equals(type)) {
                    result = ContentLink.fromJson(content);
                }
            }catch(JSONException e){
                System.out.println("toContent 에러 : " + e);
            }
        }
        return result;
    }

    /**
     * Builds a plain-text content object; on a JSONException the caught error leaves the result
     * null.
     */
    public static JSONObject toTextJson(String text, int style) {
        JSONObject object = null;
        try {
            object = (new JSONObject()).put("type", "ftext").
                    put("text", text).
                    put("style", style);
        }catch(JSONException e){

        }
        return object;
    }

    /**
     * Writes the edited marker under the same tag toContent checks for, so ContentEdited.fromJson
     * receives it.
     */
    public static JSONObject toEditJson(String time) {
        JSONObject object = null;
        try {
            object = (new JSONObject()).put("type", FANDOM_EDITED_TAG).
                    put("time", time);
        }catch(JSONException e){

        }
        return object;
    }

    public static String fromEditJson(JSONObject content) {
        // Returns the "time" value, or optString's default when the key is absent.
        return content.optString("time");
    }

    /**
     * Key names must match fromImageJson; the dominateColor_HexStr field is stored under
     * "dominantColor". A JSONException yields null.
     */
    public static JSONObject toImageJson(ImageInfoDTO imageInfoDTO) {
        JSONObject object = null;
        try {
            object = (new JSONObject()).put("type", "fimg").
                    put("url", imageInfoDTO.url).
                    put("index", imageInfoDTO.imageIndex).
                    put("frame", imageInfoDTO.hasFrame).
                    put("dominantColor", imageInfoDTO.dominateColor_HexStr).
                    put("width", imageInfoDTO.width).
                    put("height", imageInfoDTO.height);
        }catch(JSONException e){
        }
        return object;
    }

    public static ImageInfoDTO fromImageJson(JSONObject content) {
        // Missing keys don't throw: optInt gives 0, optBoolean false, and optString its default.
        ImageInfoDTO imageInfoDTO = new ImageInfoDTO();
        imageInfoDTO.imageIndex = content.optInt("index");
        imageInfoDTO.url = content.optString("url");
        imageInfoDTO.hasFrame = content.optBoolean("frame");
        imageInfoDTO.dominateColor_HexStr = content.optString("dominantColor");
        imageInfoDTO.width = content.optInt("width");
        imageInfoDTO.height = content.optInt("height");
        return imageInfoDTO;
    }

    public static JSONObject toScheduleJson(int pageID) {
        JSONObject object = null;
        try {
            // The page ID is stored under "index" and read back by fromScheduleJson.
            object = (new JSONObject()).put("type", "fspage").
                    put("index", pageID);
        }catch(JSONException e){
        }
        return object;
    }

    public static int fromScheduleJson(JSONObject content) {
        // Returns 0 when "index" is missing or not numeric.
        return content.optInt("index");
    }

    public static JSONObject toVoiceJson(ContentVoice contentVoice) {
        JSONObject object = null;
        try {
            // The second catch also swallows other exceptions, e.g. a null contentVoice, so the
            // method returns null instead of throwing.
            object = (new JSONObject()).put("type", "fvoice").
                    put("url", contentVoice.url).
                    put("artistName", contentVoice.artistName).
                    put("artistImage", contentVoice.artistImage).
                    put("voiceContent", contentVoice.voiceContent).
                    put("voiceUploader", contentVoice.voiceUploader).
                    put("voiceTagPresetID", contentVoice.voiceTagPresetID).
                    put("voiceIndex", contentVoice.voiceIndex);
        }catch(JSONException e){
        } catch(Exception e){

        }
        return object;
    }

    public static JSONObject toLinkJson(ContentLink contentLink) {
        JSONObject object = null;
        try {
            // The object's imgUrl field is written under the key "imageUrl"; a null contentLink
            // returns null through the broad catch.
            object = (new JSONObject()).put("type", "fmlink")
                    .put("url", contentLink.url)
                    .put("title", contentLink.title)
                    .put("desc", contentLink.desc)
                    .put("imageUrl", contentLink.imgUrl);
        }catch(JSONException e){
        } catch(Exception e){

        }
        return object;
    }

    public static JSONObject toYoutubeJson(String youtubeLink) {
        JSONObject object = null;
        try {
            // Only the link text is stored; fromYoutubeJson reads it back from "url".
            object = (new JSONObject()).put("type", "fytube")
                    .put("url", youtubeLink);
        }catch(JSONException e){
        }
        return object;
    }
    public static String fromYoutubeJson(JSONObject content) {
        // Returns optString's default when "url" is missing.
        return content.optString("url");
    }

}
