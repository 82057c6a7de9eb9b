/*
 * Turns JSON response text into app DTOs and fills caller-owned lists with them. Most methods take
 * an ArrayList and the raw string, append one DTO per element of a named array, and return a side
 * value: a last ID, a paging token, a result code, a map of extras, or null. Any parse error is
 * caught and printed, and whatever was appended before it stays in the list. The static context
 * must be set through init before the methods that read the device language code or hand it to a
 * DTO parser. For YouTube, youtubePlayListItems or youtubeVideos fill the video list first, and
 * youtubeDetailList then sets play times by the same index.
 */
package io.bluemoon.common.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;

import io.bluemoon.activity.pointcharge.PointLogType;
import io.bluemoon.db.dto.AlbumDTO;
import io.bluemoon.db.dto.AlbumSongDTO;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.CommunicateDTO;
import io.bluemoon.db.dto.EventUserDTO;
import io.bluemoon.db.dto.FandomInfoDTO;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.db.dto.HashTagDTO;
import io.bluemoon.db.dto.InterstitialBannerDTO;
import io.bluemoon.db.dto.LikeUserDTO;
import io.bluemoon.db.dto.LsStarCommentDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.NoticeDTO;
import io.bluemoon.db.dto.PointHistoryDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.ScheduleHistoryDTO;
import io.bluemoon.db.dto.ScrapCollectionDTO;
import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.db.dto.StarTimeResultDTO;
import io.bluemoon.db.dto.StoreLink;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.db.dto.YoutubeVideoDTO;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.values.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The DefaultLocale lint check is suppressed because the artist sort in getArtistList_v2 calls
 * toUpperCase() with no Locale argument.
 */
@SuppressLint("DefaultLocale")
public class ParseHelper {

    /**
     * Shared by every static method and null until init runs. getVoiceCollection passes it to
     * VoiceCollectionDTO.parse, and getFandomList and getArtistList_v2 use it to read the language
     * code stamped on each DTO.
     */
    private static Context context;

    /**
     * Must be called before any method that reads context. A later call replaces the stored
     * Context for every caller, because the field is static.
     */
    public static void init (Context context) {
        ParseHelper.context = context;
    }

    //Find Email
    public static Object findEmail(ArrayList<String> arrTemp, String tempStr) {

        // Copies each string of the "emailList" array into arrTemp, in array order. The return
        // value is always null, so results reach the caller only through arrTemp. On a JSON error
        // the list keeps any emails added before the failure.
        JSONObject jsonObject;
        JSONArray jArray;

        try {
            jsonObject = new JSONObject(tempStr);
            jArray = jsonObject.getJSONArray("emailList");

            for (int i = 0; i < jArray.length(); i++) {
                String userEmail = jArray.getString(i);
                arrTemp.add(userEmail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    // VoiceOfIdol Items
    public static VoiceCollectionDTO getVoiceItem(String tempStr) {
        // Always returns a DTO, never null. If a getInt call throws, the fields set before it keep
        // their values and the later ones keep their defaults.
        JSONObject jsonObject;

        VoiceCollectionDTO parsedData = new VoiceCollectionDTO();
        try {
            jsonObject = new JSONObject(tempStr);

            // The test runs on the raw text, so any occurrence of "getVoiceItem" (even inside a
            // value) triggers the unwrap. If no such nested object exists, getJSONObject throws
            // and the DTO comes back mostly empty.
            if( tempStr.contains("getVoiceItem") == true )
            {
                jsonObject = jsonObject.getJSONObject("getVoiceItem");
            }

            String aName = jsonObject.optString("artistName");
            parsedData.imageLink = jsonObject.optString("imageLink");
            parsedData.audioLink = jsonObject.optString("audioLink");
            parsedData.content = jsonObject.optString("content");
            parsedData.userName = jsonObject.optString("voiceUploader");
            // The key is read as spelled, "peapleCount", and is required. A missing key throws
            // here and skips every field below.
            parsedData.peopleCount = jsonObject.getInt("peapleCount");
            parsedData.voiceCollectionID = jsonObject.getInt("voiceCollectionID");
            // The count from the server includes the first named artist, so one is removed to get
            // the number of others. For example, 3 becomes 2 and the name gets the "외 2명" suffix,
            // while 1 becomes 0 and the name is shown alone.
            parsedData.peopleCount--;
            parsedData.ePending = jsonObject.getInt("epending");

            if( parsedData.peopleCount > 0 ) {
                parsedData.artistName =  StringUtil.removeParenthesisAfter(aName) + " 외 " + parsedData.peopleCount + "명";
            } else {
                parsedData.artistName =  StringUtil.removeParenthesisAfter(aName);
            }

            // An ePending value of 1 discards the server image link in favour of a fixed
            // background constant.
            if( parsedData.ePending == 1 )
            {
                parsedData.imageLink = Constants.VOICE_ETC_BACKGROUND;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parsedData;
    }

    /**
     * Delegates each element to VoiceCollectionDTO.parse with the shared context and skips null
     * results. A non-object element throws and stops the loop, leaving earlier items in arrTemp.
     * Always returns null.
     */
    public static Object getVoiceCollection(ArrayList<VoiceCollectionDTO> arrTemp, String tempStr) {

        JSONObject jsonObject;
        JSONArray jArray;

        try {
            jsonObject = new JSONObject(tempStr);
            jArray = jsonObject.getJSONArray("VoiceCollectionList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                VoiceCollectionDTO dto = VoiceCollectionDTO.parse(context, json_data);
                if( dto != null ) {
                    arrTemp.add(dto);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one FandomInfoDTO per artist object, all tagged with the current language code. Each
     * element's lookup has its own try, so a non-object element is skipped, but a missing required
     * key (any getString or getInt below) throws to the outer catch and ends the whole loop.
     * Always returns null.
     */
    public static Object getFandomList(ArrayList<FandomInfoDTO> arrTemp, String tempStr) {

        JSONObject jsonObject;
        JSONArray jArray;
        FandomInfoDTO arttistInfo;

        try {

            jsonObject = new JSONObject(tempStr);
            jArray = jsonObject.getJSONArray("fandomList");

            String languageCode = LocaleUtil.getLanguageCode(context).name();

            JSONObject jsonObject_Artist = null;

            for (int i = 0; i < jArray.length(); i++) {

                try {
                    jsonObject_Artist = jArray.getJSONObject(i);
                } catch (Exception e) {
                    System.out.println("parsingJson_MessageList : jArray : "+e.toString());
                    jsonObject_Artist = null;
                }

                if( jsonObject_Artist == null ) {
                    continue;
                }

                // Pulling items from the array
                String artistIDID = jsonObject_Artist.optString("artistID");
                String keyword_ko = jsonObject_Artist.optString("teamName");
                String imageLink = jsonObject_Artist.optString("imageLink");
                String storeLink = jsonObject_Artist.optString("storeLink");

                // These getString and getInt calls are required fields. Unlike the optString calls
                // above, a missing key here aborts parsing of every remaining artist.
                String debutInfo = jsonObject_Artist.getString("debutInfo");
                String teamInfo = jsonObject_Artist.getString("teamInfo");
                int isMan = jsonObject_Artist.getInt("isMan");
                int isGroup = jsonObject_Artist.getInt("isGroup");
                int tagPresetID = jsonObject_Artist.getInt("tagPresetID");
                String registrationDate = jsonObject_Artist.getString("registrationDate");
                int popularityRating = jsonObject_Artist.getInt("popularityRating");
                String introduceApp = jsonObject_Artist.getString("introduceApp");
                String searchKeyword = jsonObject_Artist.getString("searchKeyword");

                arttistInfo = new FandomInfoDTO();
                // Each string field is assigned only when StringUtil.isEmpty rejects it, so an
                // empty server value leaves the FandomInfoDTO default in place.
                if (!StringUtil.isEmpty(searchKeyword)) {
                    arttistInfo.searchKeyword = searchKeyword;
                }
                if (!StringUtil.isEmpty(artistIDID)) {
                    arttistInfo.artistID = artistIDID;
                }
                if (!StringUtil.isEmpty(keyword_ko)) {
                    arttistInfo.name = keyword_ko;
                }
                if (!StringUtil.isEmpty(imageLink)) {
                    arttistInfo.imageLink = imageLink;
                }
                if (!StringUtil.isEmpty(storeLink)) {
                    // storeLink arrives as a JSON string holding its own structure, so it is
                    // parsed a second time by StoreLink.FromJsonString.
                    arttistInfo.storeLink = StoreLink.FromJsonString(storeLink);
                }
                if (!StringUtil.isEmpty(debutInfo)) {
                    arttistInfo.debutInfo = debutInfo;
                }
                if (!StringUtil.isEmpty(teamInfo)) {
                    arttistInfo.teamInfo = teamInfo;
                }
                arttistInfo.languageCode = languageCode;
                // The server sends these flags as integers. Any value above zero counts as true,
                // and zero or a negative value counts as false.
                arttistInfo.isMan = isMan > 0;
                arttistInfo.isGroup = isGroup > 0;
                if (!StringUtil.isEmpty(registrationDate)) {
                    arttistInfo.registrationDate = registrationDate;
                }

                arttistInfo.popularityRating = popularityRating;
                if (!StringUtil.isEmpty(introduceApp)) {
                    arttistInfo.introduceApp = introduceApp;
                }

                arttistInfo.tagPresetID = tagPresetID;

                // The daily and weekly arrays use the same slot order: 0 visits, 1 messages, 2
                // shares, 3 likes. Missing keys become 0 through optInt. The arrays need at least
                // four slots, supplied by FandomInfoDTO.
                arttistInfo.daily[0] = jsonObject_Artist.optInt("dailyVisit");
                arttistInfo.daily[1] = jsonObject_Artist.optInt("dailyMessage");
                arttistInfo.daily[2] = jsonObject_Artist.optInt("dailyShare");
                arttistInfo.daily[3] = jsonObject_Artist.optInt("dailyLike");

                arttistInfo.weekly[0] = jsonObject_Artist.optInt("weeklyVisit");
                arttistInfo.weekly[1] = jsonObject_Artist.optInt("weeklyMessage");
                arttistInfo.weekly[2] = jsonObject_Artist.optInt("weeklyShare");
                arttistInfo.weekly[3] = jsonObject_Artist.optInt("weeklyLike");

                arrTemp.add(arttistInfo);

            }
        } catch (Exception e) {
            System.out.println("CurrStarDataController parseJson 에러 : " + e);
        }
        return null;
    }

    /**
     * Appends messages to arrTemp and returns a map of extras taken from the same response. It
     * returns null instead of the map if anything throws, even though arrTemp may already hold
     * messages.
     */
    public static Object getMessageList(ArrayList<MessageDTO> arrTemp, String tempStr) {

        JSONObject jsonObject;
        JSONArray jArray;
        long tempServerTime;
        HashMap<String, Object> hashExtra = null;
        try {

            jsonObject = new JSONObject(tempStr);
            jArray = jsonObject.getJSONArray("MessageList");
            for (int i = 0; i < jArray.length(); i++) {

                // optJSONObject returns null for a non-object element, so such entries are skipped
                // instead of aborting the list.
                JSONObject jsonObj_obj = jArray.optJSONObject(i);
                if (jsonObj_obj != null) {
                    MessageDTO messageDTO = MessageDTO.parse(jsonObj_obj);
                    arrTemp.add(messageDTO);
                }
            }


            hashExtra = new HashMap<>();
            // The value is -1 when the response has no serverTime, so callers can tell a missing
            // time from a real one.
            tempServerTime = jsonObject.optLong("serverTime", -1);
            hashExtra.put("serverTime", tempServerTime);
            // The whole response text is stored under "talkList", not just the message array.
            hashExtra.put("talkList", tempStr);

            // #해시태그 시스템 관련 디비 연동
            JSONArray jTagArray = jsonObject.optJSONArray("hashTagPopularList");
            // The popular-tag list is added to the map only when it has at least one entry, so
            // callers must handle the key being absent.
            ArrayList<String> arrHashTagListToText = hashTagListToText(jTagArray);
            if (arrHashTagListToText.size() > 0) {
                hashExtra.put("hashTagPopularArrText", arrHashTagListToText);
            }

            // #해시태그 시스템 관련 디비 연동
            String hashTagMissionText = jsonObject.optString("hashTagMissionText");
            if (!StringUtil.isEmpty(hashTagMissionText)) {
                hashExtra.put("hashTagMissionText", hashTagMissionText);
            }

        } catch (Exception e) {
            System.out.println("getMessageList 에러 : " + e);
            hashExtra = null;
        }
        return hashExtra;
    }

    // jsonArray로 받아온 해시태그 리스트를 text-arraylist로 변환해서 넘긴다
    private static ArrayList<String> hashTagListToText(JSONArray jTagArray) {
        // Never returns null. A null array gives an empty list. Empty entries are dropped and the
        // rest gain a leading "#". For example, ["a", "", "b"] becomes ["#a", "#b"].
        ArrayList<String> arrHashTagListToText = new ArrayList<>();
        if (jTagArray != null) {
            for (int i = 0; i < jTagArray.length(); i++) {
                String hashTag = jTagArray.optString(i);
                if (!StringUtil.isEmpty(hashTag)) {
                    arrHashTagListToText.add("#" + hashTag);
                }
            }
        }
        return arrHashTagListToText;
    }

    // Comment
    public static Object getCommentList(ArrayList<CommentDTO> arrTemp, String tempStr) {

        // Returns, boxed as a Long, the commentID of the last parsed comment whose ID is positive,
        // or 0 if there is none. For example, IDs 10, 0, 7 in array order return 7, and IDs 10, 0
        // return 10.
        JSONObject jsonObject;
        JSONArray jArray;
        long commentID = 0;

        try {
            jsonObject = new JSONObject(tempStr);
            // getString throws when the key is missing, which the outer catch turns into a zero
            // return with nothing added.
            if (jsonObject.getString("CommentList") != null) {
                jArray = jsonObject.getJSONArray("CommentList");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject commentObj = jArray.optJSONObject(i);
                    if (commentObj != null) {
                        CommentDTO commentDTO = CommentDTO.parse(commentObj);
                        arrTemp.add(commentDTO);
                        if (commentDTO.commentID > 0) {
                            commentID = commentDTO.commentID;
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("getCommentList 에러 : " + e);
        }
        return commentID;
    }

    // Artist V.2
    public static Object getArtistList_v2(ArrayList<ArtistDTO> arrTemp, String tempStr) {

        // Every field except tagPresetID is read with getString and is therefore required. One
        // incomplete artist stops the loop, and the sort below is then skipped, so arrTemp keeps
        // whatever it held in arrival order.
        JSONObject jsonObject;
        JSONArray jArray;

        try {
            jsonObject = new JSONObject(tempStr);
            jArray = jsonObject.getJSONArray("artistList");

            String languageCode = LocaleUtil.getLanguageCode(context).name();

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                // Pulling items from the array
                String imageLink = json_data.getString("imageLink");
                String artistName;
                artistName = json_data.getString("name");
                String keyword_ko = json_data.getString("keyword_ko");
                int tagPresetID = json_data.optInt("tagPresetID");
                String artistID = json_data.getString("artistID");
                String artistPersonalID = json_data.getString("artistPersonalID");
                String activityInfo = json_data.getString("activityInfo");
                String groupName = json_data.getString("groupName");
                String birthDay = json_data.getString("birthDay");
                String starTimeText = json_data.getString("starTimeText");
                String bodyInfo = json_data.getString("bodyInfo");
                String debutInfo = json_data.getString("debutInfo");

                ArtistDTO artist = new ArtistDTO();
                artist.name = artistName;
                artist.keyword_ko = keyword_ko;
                artist.tagPresetID = tagPresetID;
                artist.artistID = artistID;
                artist.artistPersonalID = artistPersonalID;
                artist.activityInfo= activityInfo;
                artist.groupName = groupName;
                artist.birthDay = birthDay;
                artist.starTimeText = starTimeText;
                artist.bodyInfo = bodyInfo;
                artist.debutInfo = debutInfo;
                artist.imageLink = imageLink;
                artist.languageCode = languageCode;
                arrTemp.add(artist);
            }

            // Compares names case-insensitively by upper-casing both sides with the default
            // locale. A null name in any entry throws NullPointerException during the sort, which
            // the outer catch swallows.
            class ArtistDTOComparator implements Comparator<ArtistDTO> {
                @Override
                public int compare(ArtistDTO left, ArtistDTO right) {
                    return left.name.toUpperCase().compareTo(right.name.toUpperCase());
                }

            }

            // Sorts the whole arrTemp, including entries the caller put there before this call,
            // not only the newly parsed artists.
            Collections.sort(arrTemp, new ArtistDTOComparator());

        } catch (Exception e) {
            System.out.println("getArtistList_v2 에러 : " + e);
        }
        return null;
    }

    // IDol Images
    public static Object getArtistImgaes(ArrayList<ArtistImageDTO> arrTemp, String tempStr) {

        // Returns the imageIndex of the last element in arrTemp, or 0 if the list is empty. The
        // list may already hold the caller's entries, so a response with no images still returns
        // the last index of those older entries.
        JSONObject jsonObject;
        JSONArray jArray;

        Integer lastImageIndex = 0;
        try {

            jsonObject = new JSONObject(tempStr);
            jArray = jsonObject.getJSONArray("imageList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                ArtistImageDTO dto = ArtistImageDTO.parse(json_data);
                if( dto != null ) {
                    arrTemp.add(dto);
                }

            }
            if( arrTemp.size() > 0 ) {
                lastImageIndex = arrTemp.get(arrTemp.size()-1).imageIndex;
            }
        } catch (Exception e) {
            System.out.println("ArrayDataController parseJson 에러 : " + e);
        }
        return lastImageIndex;
    }

    // Tag preset IDs
    public static Object getTagPresetIDList(ArrayList<Integer> arrTemp, String tempStr) {

        // optInt turns a non-numeric element into 0 instead of throwing, so arrTemp can receive
        // zeros. Always returns null.
        JSONObject jsonObject;
        JSONArray jArray;

        try {

            jsonObject = new JSONObject(tempStr);
            jArray = jsonObject.getJSONArray("tagPresetIDList");

            for (int i = 0; i < jArray.length(); i++) {
                int tagPresetID = jArray.optInt(i);
                arrTemp.add(tagPresetID);

            }

        } catch (Exception e) {
            System.out.println("ArrayDataController parseJson 에러 : " + e);
        }
        return null;
    }

    // IDol Images
    public static Object getUnCategorizedArtistImgaes(ArrayList<ArtistImageDTO> arrTemp, String tempStr) {

        // Parses the same "imageList" shape as getArtistImgaes but returns null instead of a last
        // index.
        JSONObject jsonObject;
        JSONArray jArray;

        try {

            jsonObject = new JSONObject(tempStr);
            jArray = jsonObject.getJSONArray("imageList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                ArtistImageDTO dto = ArtistImageDTO.parse(json_data);
                if( dto != null ) {
                    arrTemp.add(dto);
                }

            }
        } catch (Exception e) {
            System.out.println("ArrayDataController parseJson 에러 : " + e);
        }
        return null;
    }

    // History
    public static Object getScheduleHistory(ArrayList<ScheduleHistoryDTO> arrTemp, String tempStr) {

        // showRank starts at 1 but is overwritten by optInt, which gives 0 when the key is absent.
        // The caller receives 1 only if the text is not valid JSON at all.
        JSONObject jsonObject;
        JSONArray jArray;

        int showRank = 1;

        try {

            jsonObject = new JSONObject(tempStr);
            showRank = jsonObject.optInt("showRank");
            jArray = jsonObject.getJSONArray("scheduleHistory");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                String artistName = json_data.getString("artistName");
                String artistID = json_data.getString("artistID");
                int textIndex = json_data.getInt("textIndex");
                int pageIndex = json_data.getInt("pageIndex");
                int revisionIndex = json_data.getInt("revisionIndex");
                String title = json_data.getString("title");
                String category = json_data.getString("category");
                String status = json_data.getString("status");
                String languageCode = json_data.getString("languageCode");
                String insertTime = json_data.getString("insertTime");
                String imgUrl = json_data.getString("imgUrl");
                String reportUserName = json_data.getString("reportUserName");
                String managerUserName = json_data.getString("managerUserName");
                int reportUserIndex = json_data.getInt("reportUserIndex");
                int managerUserIndex = json_data.getInt("managerUserIndex");
                // Every field above is required, and a missing or mistyped one ends the loop with
                // the items parsed so far.
                boolean editable = json_data.getBoolean("editable");

                ScheduleHistoryDTO scheduleDTO = new ScheduleHistoryDTO();
                scheduleDTO.artistName = artistName;
                scheduleDTO.pageIndex = pageIndex;
                scheduleDTO.textIndex = textIndex;
                scheduleDTO.managerUserIndex = managerUserIndex;
                scheduleDTO.reportUserIndex = reportUserIndex;
                scheduleDTO.revisionIndex = revisionIndex;

                scheduleDTO.isEditable = editable;

                if (!StringUtil.isEmpty(languageCode)) {
                    scheduleDTO.languageCode = languageCode;
                }
                if (!StringUtil.isEmpty(artistID)) {
                    // The history artistID arrives as a string but is stored as an int. A
                    // non-numeric value throws NumberFormatException and ends the loop.
                    scheduleDTO.artistID = Integer.parseInt(artistID);
                }
                if (!StringUtil.isEmpty(imgUrl)) {
                    scheduleDTO.imgUrl = imgUrl;
                }

                if (!StringUtil.isEmpty(reportUserName)) {
                    scheduleDTO.reportUserName = reportUserName;
                }
                if (!StringUtil.isEmpty(managerUserName)) {
                    scheduleDTO.managerUserName = managerUserName;
                }

                if (!StringUtil.isEmpty(insertTime)) {
                    scheduleDTO.insertTime = insertTime;
                }

                if (!StringUtil.isEmpty(title)) {
                    scheduleDTO.title = title;
                }
                if (!StringUtil.isEmpty(category)) {
                    // valueOf throws IllegalArgumentException for a name that is not a
                    // ScheduleCategory constant, which aborts the remaining entries. The status
                    // below is handled more leniently.
                    scheduleDTO.category = ScheduleDTO.ScheduleCategory.valueOf(category);
                }

                try {
                    // An unknown or missing status name is caught locally and stored as null, so
                    // one bad status does not stop the list.
                    scheduleDTO.historyStatus = ScheduleHistoryDTO.HistoryStatus.valueOf(status);
                } catch (Exception e) {
                    scheduleDTO.historyStatus = null;
                }
                arrTemp.add(scheduleDTO);
            }
        } catch (Exception e) {
            System.out.println("parsing getScheduleHistory 에러 : " + e);
        }
        return showRank;
    }

    /**
     * On any exception it returns a freshly constructed ScheduleDTO instead of null, so callers
     * get an empty schedule rather than a null check.
     */
    public static ScheduleDTO getSchedule(String tempStr) {
        JSONObject jsonObject;
        JSONObject jsonObj;
        ScheduleDTO schedule;

        try {

            jsonObject = new JSONObject(tempStr);
            jsonObj = jsonObject.getJSONObject("schedule");
            schedule = ScheduleDTO.parse(jsonObj);

        } catch (Exception e) {
            System.out.println("parsingJson_getSchedule 에러 : " + e);
            schedule = new ScheduleDTO();
        }
        return schedule;
    }

    /**
     * Groups category names by day of month into scheduleData, appending to the list already
     * stored for that day. For example, entries (day 3, A) and (day 3, B) give key 3 the list [A,
     * B]. Returns the server's "result" string, or "fail" if it could not be read.
     */
    public static String getMonthSchedule(String tempStr, SparseArray<ArrayList<ScheduleDTO.ScheduleCategory>> scheduleData) {
        JSONObject jsonObject;
        JSONArray jArray;
        ArrayList<ScheduleDTO.ScheduleCategory> target = null;

        String result = "fail";
        try {
            jsonObject = new JSONObject(tempStr);

            // The result is read before the array, so a response that has "result" but no
            // "monthSchedule" still returns the server's value.
            result = jsonObject.getString("result");
            jArray = jsonObject.getJSONArray("monthSchedule");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                int day = json_data.getInt("day");
                String category = json_data.getString("category");
                target = scheduleData.get(day);

                // The day's list is created even when the category below is empty, so a day can be
                // present in the SparseArray with an empty list.
                if (target == null) {
                    target = new ArrayList<>();
                    scheduleData.put(day, target);
                }

                if (!StringUtil.isEmpty(category)) {
                    target.add(ScheduleDTO.ScheduleCategory.valueOf(category));
                }
            }
        } catch (Exception e) {
            System.out.println("parse getMonthSchedule 에러 : " + e);
        }
        return result;
    }

    /**
     * Returns the server "result" string, or "fail" when the JSON or that key is missing. A later
     * error in the loop keeps the result already read.
     */
    public static Object getDayScheduleList(ArrayList<ScheduleDTO> arrTemp, String tempStr) {
        JSONObject jsonObject;
        JSONArray jArray;
        String result = "fail";
        try {
            jsonObject = new JSONObject(tempStr);
            result = jsonObject.getString("result");
            jArray = jsonObject.getJSONArray("dayScheduleList");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                arrTemp.add(ScheduleDTO.parse(json_data));
            }
        } catch (Exception e) {
            System.out.println("parse getDayScheduleList 에러 : " + e);
        }
        return result;
    }

    // FollowDTO
    public static Object getFollowerList(ArrayList<FollowDTO> arrTemp, String tempStr) {

        // Returns the followID of the last element processed, or 0. It is taken from the raw JSON
        // with optInt, not from the FollowDTO, so a missing key also gives 0.
        JSONObject jsonObject;
        JSONArray jArray;
        int lastFollowID = 0;

        try {

            jsonObject = new JSONObject(tempStr);
            jArray = jsonObject.getJSONArray("resultList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                FollowDTO dto = FollowDTO.parse(json_data);
                int followID = json_data.optInt("followID");
                lastFollowID = followID;
                arrTemp.add(dto);
            }


        } catch (Exception e) {
            System.out.println("ArrayDataController parseJson 에러 : " + e);
        }
        return lastFollowID;
    }

    // CommunicateDTO
    public static Object getCommunicateList(ArrayList<CommunicateDTO> arrTemp, String tempStr) {

        // Builds each CommunicateDTO from optional fields, so missing values become 0 or ""
        // instead of errors. userCount is read after the loop, so an error inside the loop leaves
        // the return at 0.
        JSONObject jsonObject;
        JSONArray jArray;
        Long userCount = 0L;

        try {

            jsonObject = new JSONObject(tempStr);
            jArray = jsonObject.getJSONArray("communicateList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                long ID = json_data.optLong("communicateID");
                String artistID = json_data.optString("artistID");
                int senderDBID = json_data.optInt("senderDBID");
                String senderName = json_data.optString("senderName");
                String senderImgUrl = json_data.optString("senderImgUrl");
                String content = json_data.optString("content");
                String sendTime = json_data.optString("sendTime");
                int status = json_data.optInt("status");
                String countryCode = json_data.optString("countryCode");

                CommunicateDTO dto = new CommunicateDTO();
                dto.communicateID = ID;
                dto.artistID = artistID;
                dto.senderDBID = senderDBID;
                dto.senderName = senderName;
                dto.senderImgUrl = senderImgUrl;
                dto.content = content;
                dto.sendTime = sendTime;
                dto.status = status;
                dto.countryCode = countryCode;
                arrTemp.add(dto);
            }
            userCount = jsonObject.optLong("userCount");

        } catch (Exception e) {
            System.out.println("ArrayDataController parseJson 에러 : " + e);
        }
        return userCount;
    }

    // LsStarComment 리스트
    public static Object getLsStarComment(ArrayList<LsStarCommentDTO> arrTemp, String tempStr) {

        // Returns the response's "lastIndex" as a boxed Integer. It stays -1 only if the text is
        // not valid JSON, and optInt yields 0 when the key is absent.
        JSONObject jsonObject;
        JSONArray jArray;
        int lastIndex = -1;

        try {

            jsonObject = new JSONObject(tempStr);
            lastIndex = jsonObject.optInt("lastIndex");
            jArray = jsonObject.getJSONArray("LsStarComment");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                // Pulling items from the array
                long starCommentID = json_data.getInt("starCommentID");
                int start = json_data.getInt("start");
                int end = json_data.getInt("end");
                int dayOfWeek = json_data.getInt("dayOfWeek");
                int target = json_data.getInt("target");
                String comment = json_data.getString("comment");
                String languageCode = json_data.getString("languageCode");

                LsStarCommentDTO dto = new LsStarCommentDTO();
                dto.starCommentID = starCommentID;
                dto.start = start;
                dto.end = end;
                dto.dayOfWeek = dayOfWeek;
                dto.target = target;
                if (!StringUtil.isEmpty(comment)) {
                    dto.comment = comment;
                }

                if (!StringUtil.isEmpty(languageCode)) {
                    dto.languageCode = languageCode;
                }

                arrTemp.add(dto);

            }
        } catch (Exception e) {
            System.out.println("parsingJson_getLsStarCommentList 에러 : " + e);
        }
        return lastIndex;
    }

    // ArrayList<Album>
    public static Object getAlbumList(ArrayList<AlbumDTO> arrTemp, String tempStr) {

        // All eight album fields are required, and a missing one stops the loop. Albums whose
        // title song is the text "null" are skipped; on Android, getString returns that text for a
        // JSON null. Always returns null.
        JSONObject jsonObject;
        JSONArray jArray;

        try {
            jsonObject = new JSONObject(tempStr);
            jArray = jsonObject.getJSONArray("albumList");

            for (int i = 0; i < jArray.length(); i++) {

                JSONObject json_data = jArray.getJSONObject(i);

                // Pulling items from the array
                String albumName = json_data.getString("albumName");
                String imageLink = json_data.getString("imageLink");
                String artistID = json_data.getString("artistID");
                String albumID = json_data.getString("albumID");
                String albumType = json_data.getString("albumType");
                String artist = json_data.getString("albumArtist");
                String releaseDate = json_data.getString("albumReleaseDate");
                String titleSong = json_data.getString("albumTitleSong");

                if (titleSong == null || titleSong.equals("null")) {

                } else {
                    AlbumDTO album = new AlbumDTO();
                    album.artistID = artistID;
                    album.albumID = albumID;
                    album.albumType = albumType;
                    album.albumName = albumName;
                    album.albumArtist = artist;
                    album.albumReleaseDate = releaseDate;
                    album.albumTitleSong = titleSong;
                    album.imageLink = imageLink;

                    arrTemp.add(album);
                }
            }

        } catch (Exception e) {
            System.out.println("parsingJson_Album 에러 : " + e);
        }
        return null;
    }

    // For Album::Details => Song list
    public static Object getSongList(ArrayList<AlbumSongDTO> arrTemp, String tempStr) {

        // Songs whose name contains "(Inst" are left out. All other listed fields are required.
        // Always returns null.
        JSONObject jsonObject;
        JSONArray jArray;

        try {
            jsonObject = new JSONObject(tempStr);
            jArray = jsonObject.getJSONArray("IDolSongList");
            for (int i = 0; i < jArray.length(); i++) {

                JSONObject json_data = jArray.getJSONObject(i);
                String songName = json_data.getString("songName");
                //해서 이거 있음 SKIP
                if (songName.contains("(Inst")) {

                } else {
                    String albumID = json_data.getString("albumID");
                    String songID = json_data.getString("songID");
                    String singerName = json_data.getString("singerName");
                    String gasa = json_data.getString("gasa");
                    String youtubeLink = json_data.getString("youtubeLink");

                    AlbumSongDTO album = new AlbumSongDTO();
                    album.albumID = albumID;
                    album.songID = songID;
                    album.songName = songName;
                    album.singerName = singerName;
                    album.youtubeLink = youtubeLink;
                    album.gasa = gasa;
                    // A missing or unrecognised youtubeType falls back to DEFAULT instead of
                    // dropping the song.
                    try {
                        album.youtubeType = AlbumSongDTO.YoutubeType.valueOf(json_data.getString("youtubeType"));
                    } catch (Exception e) {
                        album.youtubeType = AlbumSongDTO.YoutubeType.DEFAULT;
                    }
                    arrTemp.add(album);
                }
            }
        } catch (Exception e) {
            System.out.println("parsingJson_AlbumSong 예외 : " + e);
        }
        return null;
    }

    // For Youtube;::PlayList
    public static Object youtubePlayListItems(String getStr, ArrayList<YoutubeVideoDTO> arrVideoList) {

        // Reads a playlist-items page: each item's snippet gives the title, publish time and
        // resourceId.videoId. It returns the page token, which is the empty string when the
        // response has none. On any error it returns null, even if some videos were already
        // appended.
        JSONObject jsonObject;
        JSONArray jArray;
        String nextPageToken = null;

        try {
            // Set nextPageToken
            jsonObject = new JSONObject(getStr);
            nextPageToken = jsonObject.optString("nextPageToken");
            jArray = jsonObject.getJSONArray("items");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                JSONObject json_snippet = json_data.getJSONObject("snippet");

                String strYoutubeLink;
                String strTitle;
                String strPublished;

                JSONObject json_resourceId = json_snippet.getJSONObject("resourceId");
                strYoutubeLink = json_resourceId.getString("videoId");
                strTitle = json_snippet.getString("title");
                strPublished = json_snippet.getString("publishedAt");
                // Keeps only the date part of the publish timestamp; see timeFormatChange.
                strPublished = timeFormatChange(strPublished);

                YoutubeVideoDTO video = new YoutubeVideoDTO();
                video.published = strPublished;
                video.titleName = strTitle;
                video.youtubeLink = strYoutubeLink;
                arrVideoList.add(video);
            }

        } catch (Exception e) {
            System.out.println("parsingJson_youtubePlayListItems 에러 : " + e);
            nextPageToken = null;
        }
        return nextPageToken;
    }

    /**
     * Same result contract as youtubePlayListItems, but for item shapes where the video ID sits in
     * id.videoId instead of snippet.resourceId.
     */
    public static Object youtubeVideos(String getStr, ArrayList<YoutubeVideoDTO> arrVideoList) {
        JSONObject jsonObject;
        JSONArray jArray;
        String nextPageToken = null;

        try {
            // Set nextPageToken
            jsonObject = new JSONObject(getStr);
            nextPageToken = jsonObject.optString("nextPageToken");
            jArray = jsonObject.getJSONArray("items");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                String strYoutubeLink;
                String strTitle;
                String strPublished;

                strYoutubeLink = json_data.getJSONObject("id").getString("videoId");
                strTitle = json_data.getJSONObject("snippet").getString("title");
                strPublished = json_data.getJSONObject("snippet").getString("publishedAt");
                strPublished = timeFormatChange(strPublished);

                YoutubeVideoDTO video = new YoutubeVideoDTO();
                video.published = strPublished;
                video.titleName = strTitle;
                video.youtubeLink = strYoutubeLink;
                arrVideoList.add(video);
            }

        } catch (Exception e) {
            System.out.println("parsingJson_YoutubeVideo 에러 : " + e);
            nextPageToken = null;
        }
        return nextPageToken;
    }

    /**
     * Sets playTime on the existing entries of arrVideoList by position. The list must already
     * hold, in the same order, at least as many videos as this response has items; otherwise
     * get(i) throws and the remaining times stay unset. Always returns null.
     */
    public static Object youtubeDetailList(String getStr, ArrayList<YoutubeVideoDTO> arrVideoList) {
        JSONObject jsonObject;
        JSONArray jArray;

        try {
            jsonObject = new JSONObject(getStr);
            jArray = jsonObject.getJSONArray("items");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                String tempTime = json_data.getJSONObject("contentDetails").getString("duration");
                // Removes the "PT" prefix of an ISO 8601 duration, then takes hours, minutes and
                // seconds in that order. For example, "PT1H2M3S" gives 3600 + 120 + 3 = 3723
                // seconds, and "PT45S" gives 45.
                tempTime = tempTime.substring(2);
                int s = 0;
                int Hi = tempTime.indexOf("H");
                if (Hi != -1) {
                    s = s + (Integer.parseInt(tempTime.substring(0, Hi)) * 3600);
                    tempTime = tempTime.substring(Hi + 1);
                }

                int Mi = tempTime.indexOf("M");
                if (Mi != -1) {
                    s = s + (Integer.parseInt(tempTime.substring(0, Mi)) * 60);
                    tempTime = tempTime.substring(Mi + 1);
                }

                int Si = tempTime.indexOf("S");
                if (Si != -1) {
                    s = s + Integer.parseInt(tempTime.substring(0, Si));
                    tempTime = tempTime.substring(Si + 1);
                }

                // A duration with a day part or no H, M or S parts gives 0 seconds.
                arrVideoList.get(i).playTime = secondToHHMMSS(s);
            }

        } catch (Exception e) {
            System.out.println("parsingJson_YoutubeVideo 에러 : " + e);
        }
        return null;
    }

    /**
     * Takes the first ten characters and turns dashes into dots, so "YYYY-MM-DDThh:mm:ss" becomes
     * "YYYY.MM.DD". A shorter string throws StringIndexOutOfBoundsException, which ends the
     * calling method's loop.
     */
    private static String timeFormatChange(String time) {
        String result = "";
        result = time.substring(0, 10).replace("-", ".");
        return result;
    }

    /**
     * Splits seconds into hours, minutes and seconds, each passed through
     * StringUtil.markToZeroForTime. For example, 3725 gives hh 1, mm 2, ss 5 with the hour part
     * included. 125 gives hh 0, mm 2, ss 5, and the hour part is left out.
     */
    public static String secondToHHMMSS(int iSecond) {
        String result = "";
        int hh = iSecond / (60 * 60);
        int mm = (iSecond - hh * 3600) / 60;
        int ss = (iSecond - hh * 3600) % 60;

        if (hh != 0) {
            result += StringUtil.markToZeroForTime(hh) + ":";
        }
        result += StringUtil.markToZeroForTime(mm) + ":";
        result += StringUtil.markToZeroForTime(ss);
        return result;
    }
    // 유저 이벤트 참여자 보기
    public static Object getEventJoinedUserList(ArrayList<EventUserDTO> arrTemp, String tempStr) {
        // Appends one EventUserDTO per element of "eventJoinedUserList". A non-object element
        // throws and stops the loop. Always returns null.
        JSONObject jsonObject;
        JSONArray jArray;

        try {
            jsonObject = new JSONObject(tempStr);
            jArray = jsonObject.getJSONArray("eventJoinedUserList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                EventUserDTO dto = EventUserDTO.parse(json_data);
                arrTemp.add(dto);
            }
        } catch (Exception e) {
            System.out.println("getEventJoinedUserList parseJson 에러 : " + e);
        }
        return null;
    }

    /**
     * userIndex, imgUrl, name and regDate are all required. Empty strings leave the LikeUserDTO
     * default in place. Always returns null.
     */
    public static Object getLikeUserList(ArrayList<LikeUserDTO> arrTemp, String tempStr) {
        JSONObject jsonObject;
        JSONArray jArray;
        try {
            jsonObject = new JSONObject(tempStr);
            jArray = jsonObject.getJSONArray("likeUserList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);

                int userIndex = json_data.getInt("userIndex");
                String imgUrl = json_data.getString("imgUrl");
                String name = json_data.getString("name");
                String regDate = json_data.getString("regDate");

                LikeUserDTO likeUserDTO = new LikeUserDTO();
                likeUserDTO.userIndex = userIndex;
                if (!StringUtil.isEmpty(imgUrl)) {
                    likeUserDTO.imgUrl = imgUrl;
                }
                if(!StringUtil.isEmpty(name)){
                    likeUserDTO.name = name;
                }
                if(!StringUtil.isEmpty(regDate)){
                    likeUserDTO.regDate = regDate;
                }
                arrTemp.add(likeUserDTO);
            }
        } catch (Exception e) {
            System.out.println("CurrStarDataController parseJson 에러 : " + e);
        }
        return null;
    }
    // 에이전시 공지사항 리스트
    public static Object getAgencyNoticeList(ArrayList<NoticeDTO> arrTemp, String tempStr) {
        // Hands each element of "agencyNoticeList" to NoticeDTO.parse. The same steps as
        // getNoticeList, applied to a different array key.
        JSONObject jsonObject;
        JSONArray jArray;

        try {
            jsonObject = new JSONObject(tempStr);
            jArray = jsonObject.getJSONArray("agencyNoticeList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                NoticeDTO noticeDTO = NoticeDTO.parse(json_data);
                arrTemp.add(noticeDTO);
            }
        } catch (Exception e) {
            System.out.println("getAgencyNoticeList parseJson 에러 : " + e);
        }
        return null;
    }
    // 유저 공지사항 리스트
    public static Object getNoticeList(ArrayList<NoticeDTO> arrTemp, String tempStr) {
        // Hands each element of "noticeList" to NoticeDTO.parse. Errors keep earlier notices and
        // return null.
        JSONObject jsonObject;
        JSONArray jArray;

        try {
            jsonObject = new JSONObject(tempStr);
            jArray = jsonObject.getJSONArray("noticeList");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                NoticeDTO noticeDTO = NoticeDTO.parse(json_data);
                arrTemp.add(noticeDTO);
            }
        } catch (Exception e) {
            System.out.println("getNoticeList parseJson 에러 : " + e);
        }
        return null;
    }
    // 스타 타임 결과
    public static HashMap<String, Object> getStarTimeRseult(ArrayList<StarTimeResultDTO> arrTemp, String tempStr) {
        // Never returns null. If the "result" array is absent, the map holds only participant 0.
        // Otherwise each entry that fromJson can turn into a DTO is appended, and the map gains
        // participant (default 0) plus myResult and lastResult when those parse. An exception
        // leaves the map with whatever keys were already put.
        JSONObject jsonObject;
        JSONObject json_data;


        JSONArray jArrayResult;

        StarTimeResultDTO starTimeResultDTO;
        StarTimeResultDTO myResultDTO;
        StarTimeResultDTO lastResultDTO;

        HashMap<String, Object> extra = new HashMap<>();

        try {
            jsonObject = new JSONObject(tempStr);
            jArrayResult = jsonObject.optJSONArray("result");

            if (jArrayResult == null) {
                extra.put("participant", 0);
            } else {
                for (int i = 0; i < jArrayResult.length(); i++) {
                    json_data = jArrayResult.getJSONObject(i);
                    starTimeResultDTO = StarTimeResultDTO.fromJson(json_data);
                    if (starTimeResultDTO != null) {
                        arrTemp.add(starTimeResultDTO);
                    }
                }

                // optJSONObject gives null when the key is absent, and that null is passed
                // straight to fromJson.
                myResultDTO = StarTimeResultDTO.fromJson(jsonObject.optJSONObject("myResult"));
                lastResultDTO = StarTimeResultDTO.fromJson(jsonObject.optJSONObject("lastResult"));

                extra.put("participant", jsonObject.optInt("participant", 0));

                if (myResultDTO != null) {
                    extra.put("myResult", myResultDTO);
                }
                if (lastResultDTO != null) {
                    extra.put("lastResult", lastResultDTO);
                }
            }
        } catch (Exception e) {
            System.out.println("getStarTimeRseult parseJson 에러 : " + e);
        }
        return extra;
    }
    // 포인트 로그
    public static Object getPointHistory(ArrayList<PointHistoryDTO> arrTemp, String tempStr) {
        // Each entry needs numeric type and point and a string regTime. A missing one throws and
        // ends the loop, but non-object entries are skipped. subTitle is optional.
        JSONObject jsonObject;
        JSONArray jArray;

        try {
            jsonObject = new JSONObject(tempStr);
            jArray = jsonObject.getJSONArray("pointHistory");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObj = jArray.optJSONObject(i);
                if (jsonObj != null) {
                    PointHistoryDTO dto = new PointHistoryDTO();
                    dto.type = PointLogType.fromValue(jsonObj.getInt("type"));
                    dto.point = jsonObj.getInt("point");
                    dto.regTime = jsonObj.getString("regTime");
                    String subTitle = jsonObj.optString("subTitle");
                    if (!StringUtil.isEmpty(subTitle)) {
                        dto.subTitle = subTitle;
                    }
                    arrTemp.add(dto);
                }
            }
        } catch (Exception e) {
            System.out.println("getPointHistory 에러 : " + e);
        }
        return null;
    }

    // getTalkList
    public static Object getTalkList(ArrayList<TalkDTO> arrTemp, String str) {
		// Returns "" on success and null on failure, so the return works only as a success flag.
		// The parsed talks go into arrTemp.
		String result = null;

        JSONObject jsonObject;
    	JSONArray jArray;
    	
		try {
			jsonObject = new JSONObject(str);
	    	jArray = jsonObject.getJSONArray("TalkList");
	    	for (int i = 0; i < jArray.length(); i++) {
	    		JSONObject jsonObj_obj = jArray.optJSONObject(i);

				if (jsonObj_obj != null) {
					arrTemp.add(TalkDTO.getInstance(jsonObj_obj));
				}
	    	}
	    	result = "";
		} catch (Exception e) {
			System.out.println("ParseHelper.getTalkList 에러 : " + e);
		}

		return result;
	}

    /**
     * Returns null when the JSON or its "Talk" object is missing. Only JSONException is caught
     * here, so other exceptions from TalkDTO.getInstance reach the caller.
     */
    public static TalkDTO getTalk(String str) {
		TalkDTO dto = null;
    	JSONObject jsonObject;

		try {
			jsonObject = new JSONObject(str);
			dto = TalkDTO.getInstance(jsonObject.getJSONObject("Talk"));
		} catch (JSONException e) {
			System.out.println("getTalk 에러 " + e);
		}
		return dto;
	}

	////////////////////
	// 유저 검색
	////////////////////
	public static Object userSearch(String str, ArrayList<FollowDTO> arrTemp) {

    	// Keeps only users whose parsed userID is positive, so FollowDTO entries without a valid
    	// ID are filtered out. Always returns null.
    	JSONObject jsonObject;
    	JSONArray jArray;
		
		try {
			jsonObject = new JSONObject(str);
	    	jArray = jsonObject.getJSONArray("userList");
	    	for (int i = 0; i < jArray.length(); i++) {
	    		JSONObject jsonObj = jArray.optJSONObject(i);
	    		FollowDTO dto = FollowDTO.parse(jsonObj);
	    		if(dto.userID>0)
	    			arrTemp.add(dto);
	    	}
			
		} catch (Exception e) {
			System.out.println("userSearch 에러 : " + e);
		}
		return null;
	}

	////////////////////
    // 해시태그 검색
	////////////////////
	public static Object searchHashTag(String str, ArrayList<HashTagDTO> arrTemp) {
		// HashTagDTO.parse fills the supplied DTO in place, and only tags with a positive
		// hashTagID are kept. Always returns null.
		JSONObject jsonObject;
    	JSONArray jArray;
    	
		try {
			jsonObject = new JSONObject(str);
	    	jArray = jsonObject.getJSONArray("hashTagList");
	    	for (int i = 0; i < jArray.length(); i++) {
	    		JSONObject jsonObj = jArray.optJSONObject(i);
				HashTagDTO dto = new HashTagDTO();
	    		HashTagDTO.parse(jsonObj, dto);
	    		if(dto.hashTagID>0)
	    			arrTemp.add(dto);
	    	}
		} catch (Exception e) {
			System.out.println("searchHashTag 에러 : " + e);
		}
		return null;
	}

	////////////////////
    // 해시태그 게시글 리스트 가져오기
	////////////////////
	public static Object getHashTagPostList(ArrayList<MessageDTO> arrTemp, String str) {
		// Uses the same MessageDTO.parse path as getMessageList, but on the "postList" array and
		// without the extras map. Always returns null.
		JSONObject jsonObject;
    	JSONArray jArray;

    	MessageDTO messageDTO;
		
		try {
			jsonObject = new JSONObject(str);
	    	jArray = jsonObject.getJSONArray("postList");
	    	for (int i = 0; i < jArray.length(); i++) {
	    		JSONObject jsonObj = jArray.optJSONObject(i);
	    		
				if (jsonObj != null) {
					messageDTO = MessageDTO.parse(jsonObj);
					arrTemp.add(messageDTO);
				}
	    	}
		} catch (Exception e) {
			System.out.println("getHashTagPostList 에러 : " + e);
		}
		return null;
	}
	
	/**
	 * For each channel item, collects the ID at contentDetails.relatedPlaylists.uploads. A missing
	 * level throws and stops the loop with the earlier IDs kept. Always returns null.
	 */
	public static String getYoutubeListByChannelID(String str, ArrayList<String> arrTemp) {
		JSONObject jsonObject;
    	JSONArray jArray;
		
		try {
			jsonObject = new JSONObject(str);
	    	jArray = jsonObject.getJSONArray("items");
	    	for (int i = 0; i < jArray.length(); i++) {
	    		JSONObject jsonObj = jArray.optJSONObject(i);
				
				if (jsonObj != null) {
					String playListId = jsonObj.getJSONObject("contentDetails").getJSONObject("relatedPlaylists").getString("uploads");
					arrTemp.add(playListId);
				}
	    	}
		} catch (Exception e) {
			System.out.println("geYoutubeListByChannelIDD 에러 : " + e);
		}
		return null;
	}
	
	////////////////////
    // 전면 배너 가져오기
	////////////////////
	public static Object getInterstitialBannerList(ArrayList<InterstitialBannerDTO> arrTemp, String str) {
		// Appends one InterstitialBannerDTO per object in "items", skipping non-object elements.
		// Always returns null.
		JSONObject jsonObject;
    	JSONArray jArray;

    	InterstitialBannerDTO dto;
		
		try {
			jsonObject = new JSONObject(str);
			jArray = jsonObject.getJSONArray("items");
	    	for (int i = 0; i < jArray.length(); i++) {
	    		JSONObject jsonObj = jArray.optJSONObject(i);
				
				if (jsonObj != null) {
					dto = InterstitialBannerDTO.parse(jsonObj);
					arrTemp.add(dto);
				}
	    	}
		} catch (Exception e) {
			System.out.println("getInterstitialBannerList 에러 : " + e);
		}
		return null;
	}

	// 컬렉션 리스트 가져오기
	public static Object getCollectionList(ArrayList<ScrapCollectionDTO> arrTemp, String str) {

		// Appends each non-null ScrapCollectionDTO parsed from "CollectionList". A non-object
		// element throws and ends the loop. Always returns null.
		JSONArray jArray;
		try {
			jArray = (new JSONObject(str)).getJSONArray("CollectionList");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				ScrapCollectionDTO dto = ScrapCollectionDTO.parse(json_data);
				if (dto != null) {
					arrTemp.add(dto);
				}

			}
		} catch (Exception e) {
			System.out.println("ParseHelper.getCollectionList 에러 : " + e);
		}
		return null;
	}

	// 컬렉션 아이템 가져오기
	public static Object getItemList(ArrayList<ScrapItemDTO> arrTemp, String str) {
		// Appends each non-null ScrapItemDTO parsed from "ItemList", with the same error behaviour
		// as getCollectionList. Always returns null.
		JSONArray jArray;
		try {
			jArray = (new JSONObject(str)).getJSONArray("ItemList");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				ScrapItemDTO dto = ScrapItemDTO.parse(json_data);
				if (dto != null) {
					arrTemp.add(dto);
				}
			}
		} catch (Exception e) {
			System.out.println("ParseHelper.getItemList 에러 : " + e);
		}
		return null;
	}
	
}
