package io.bluemoon.common.network;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.HashTagDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ReportDTO;
import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.db.dto.TalkDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.db.dto.YoutubeVideoDTO;
import io.bluemoon.utils.JSonMessageUtil;
import io.bluemoon.utils.LanguageCode;
import io.bluemoon.utils.LocaleUtil;

/**
 * Builds the server's URLs. The server's address is the string resource server_url unless
 * serverUrl is set first (tests point it at their own server). List URLs take their paging
 * (start, count, pivot) from the RequestBundle.
 */
public class InitUrlHelper {
    /** The server's address, ending with '/'; read from R.string.server_url when not set. */
    public static String serverUrl;

    static String base() {
        if (serverUrl == null) {
            serverUrl = RequestData.getContext().getString(R.string.server_url);
        }
        return serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
    }

    private static String app(String path, Object... keyValues) {
        StringBuilder url = new StringBuilder(base()).append("app/").append(path);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] == null) continue;
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(keyValues[i]).append('=')
                    .append(encode(String.valueOf(keyValues[i + 1])));
        }
        return url.toString();
    }

    private static String paged(String url, RequestBundle<?> bundle) {
        String paging = "start=" + bundle.startPoint + "&count=" + bundle.displayCount
                + (bundle.pivot == null ? "" : "&pivot=" + encode(String.valueOf(bundle.pivot)));
        return url + (url.indexOf('?') < 0 ? '?' : '&') + paging;
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- user

    /** Sign-up or login: Facebook/Google+ by token, e-mail by address and password (a sign-up adds the name). */
    public static String insertUserWith(UserInfoDTO dto) {
        return app("user/insert", "loginType", dto.loginType, "token", dto.fbAccessToken,
                "email", dto.email, "password", dto.password, "name", dto.name);
    }

    public static String getMyPoint() {
        return app("user/point");
    }

    public static String havePrivilege(String artistUID, int privilegeType) {
        return app("user/privilege", "artistID", artistUID, "type", privilegeType);
    }

    public static String userSearch(String searchTarget, RequestBundle<?> bundle) {
        return paged(app("user/search", "q", searchTarget), bundle);
    }

    /** Registers this device's push id (GCMRegisterHelper). */
    public static String registerPushID(String regID, String deviceID) {
        return app("gcm/register", "regID", regID, "deviceID", deviceID);
    }

    /** A file upload (FileUploader): the file goes in the POST body. */
    public static String uploadFile(String artistID, String type) {
        return app("file/upload", "artistID", artistID, "type", type);
    }

    public static String getPointHistoryList(int historyType, RequestBundle<?> bundle) {
        return paged(app("point/history", "type", historyType), bundle);
    }

    // ---- top-screen checks

    public static String checkVersion() {
        return app("app/version");
    }

    public static String getInterstitialBanner() {
        return app("banner/list");
    }

    public static String getNoticeList(int noticeType, int start, int count) {
        return app("notice/list", "type", noticeType, "start", start, "count", count);
    }

    public static String getHelp(FragmentActivity activity, int helpType) {
        return app("help/get", "type", helpType, "lang", LocaleUtil.getLanguageCode(activity).name());
    }

    // ---- posts and comments

    public static String getMessageList(String artistID, RequestBundle<?> bundle, LanguageCode languageCode) {
        return paged(app("message/list", "artistID", artistID, "target", bundle.get("target", 0),
                "parentNum", bundle.get("parentNum", 0), "lang", languageCode == null ? null : languageCode.value), bundle);
    }

    public static String getMessage(String artistID, long messageID) {
        return app("message/get", "artistID", artistID, "messageID", messageID);
    }

    public static String getCommentList(String artistID, CommentDTO.MessageType messageType, long parentID, RequestBundle<?> bundle) {
        return paged(app("comment/list", "artistID", artistID, "messageType", messageType.value, "parentID", parentID), bundle);
    }

    public static String insertComment(String artistID, CommentDTO dto) {
        return app("comment/insert", "artistID", artistID, "messageType", dto.messageType, "parentID", dto.parentID,
                "content", JSonMessageUtil.toJson(dto.getContents()));
    }

    /** A like (toggled: a second like takes it back) or a share of a post. */
    public static String insertReaction(String artistID, long messageID, int reactionType) {
        return app("message/react", "artistID", artistID, "messageID", messageID, "type", reactionType);
    }

    public static String deleteMessage(String artistID, long messageID) {
        return app("message/delete", "artistID", artistID, "messageID", messageID);
    }

    public static String deleteComment(String artistID, CommentDTO dto) {
        return app("comment/delete", "artistID", artistID, "commentID", dto.commentID);
    }

    /** status -1 mutes the post's comment alarms, 0 turns them back on. */
    public static String setMessageAlarmStatus(String artistID, long messageID, int status) {
        return app("message/alarm", "artistID", artistID, "messageID", messageID, "status", status);
    }

    public static String insertReport(ReportDTO dto) {
        return app("report/insert", "artistID", dto.artistID, "reportTarget", dto.reportTarget, "reportType", dto.reportType,
                "targetID", dto.targetID, "targetUserID", dto.targetUserID, "reportUserID", dto.reportUserID,
                "reportUserUUID", dto.reportUserUUID);
    }

    public static String deleteReport(ReportDTO dto) {
        return app("report/delete", "artistID", dto.artistID, "reportTarget", dto.reportTarget, "targetID", dto.targetID,
                "reportUserID", dto.reportUserID, "reportUserUUID", dto.reportUserUUID);
    }

    // ---- hashtags

    public static String searchHashTag(String artistID, String searchTarget) {
        return app("hashtag/search", "artistID", artistID, "q", searchTarget);
    }

    public static String getHashTagMissionHistoryList(String artistID) {
        return app("hashtag/missionHistory", "artistID", artistID);
    }

    /** orderBy 0 = most liked first, 1 = newest first. */
    public static String getHashTagPostList(RequestBundle<?> bundle, String artistID, int orderBy, HashTagDTO hashTagDTO) {
        return paged(app("hashtag/posts", "artistID", artistID, "orderBy", orderBy, "hashTagID", hashTagDTO.hashTagID,
                "hashTag", hashTagDTO.hashTag), bundle);
    }

    /** As getHashTagPostList, only the posts made since the tag's mission began. */
    public static String getHashTagMissionPostList(RequestBundle<?> bundle, String artistID, int orderBy, HashTagDTO hashTagDTO) {
        return getHashTagPostList(bundle, artistID, orderBy, hashTagDTO) + "&mission=1";
    }

    // ---- user page

    /** The user's posts to the star, newest first; the reply also holds the total count. */
    public static String getUserPostList(long userIndex, String artistID, RequestBundle<?> bundle) {
        return paged(app("user/posts", "userID", userIndex, "artistID", artistID), bundle);
    }

    /** The users following this user; the reply also holds the total count. */
    public static String getFollowerList(long userIndex, RequestBundle<?> bundle) {
        return paged(app("user/followers", "userID", userIndex), bundle);
    }

    /**
     * Follows (true) or unfollows (false) this user, or with null only asks; the result is whether
     * the logged-in user follows them now ("true" or "false").
     */
    public static String setFollow(long userIndex, Boolean follow) {
        return app("user/follow", "userID", userIndex, "follow", follow);
    }

    // ---- lock screen

    /** The star's lines after the last one stored on this device. */
    public static String getLsStarComment(Context context) {
        return app("lockscreen/comments", "lastIndex", DBHandler.getInstance().getLastStarCommentID(),
                "lang", LocaleUtil.getLanguageCode(context).name());
    }

    // ---- star time

    /** Ranked results of one star time (yyyyMMddHHmm) of a member, with the caller's own rank. */
    public static String getStarTimeResult(String artistPersonalID, long yyyyMMddHHmm, RequestBundle<?> bundle) {
        return paged(app("startime/result", "artistPersonalID", artistPersonalID, "yyyyMMddHHmm", yyyyMMddHHmm,
                "userID", MainUserCtrl.getInstance().userInfo.userIndex), bundle);
    }

    // ---- voice clips

    public static String getVoiceCollectionList(VoiceCollectionDTO dto, RequestBundle<?> bundle) {
        return paged(app("voice/list", "artistID", dto.artistID, "tagPresetID", dto.tagPresetID,
                "ePending", dto.ePending, "userID", dto.userID), bundle);
    }

    /** Clips waiting for a manager's approval. */
    public static String getAdmPendingVoiceList(VoiceCollectionDTO dto, RequestBundle<?> bundle) {
        return paged(app("voice/list", "artistID", dto.artistID, "pending", 1), bundle);
    }

    public static String insertVoiceCollectionItem(VoiceCollectionDTO dto) {
        return app("voice/insert", "artistID", dto.artistID, "userID", dto.userID, "content", dto.content,
                "ePending", dto.ePending, "audioLink", dto.audioLink, "hashCode", dto.hashCode);
    }

    /** Tags a clip with the members (tag preset ids "1,2") and returns it. */
    public static String categorizeArtistAndVoiceGetItem(int voiceID, String tagPresetIDs, String artistID, boolean fromMessage) {
        return app("voice/categorize", "voiceID", voiceID, "tagIDs", tagPresetIDs, "artistID", artistID,
                "fromMessage", fromMessage);
    }

    // ---- main-screen tabs

    /** A link the server gives as a path ("/voice/1.m4a") made whole; whole links stay as they are. */
    public static String toAbsoluteUrl(String link) {
        if (link == null || link.startsWith("http://") || link.startsWith("https://")) return link;
        return base() + (link.startsWith("/") ? link.substring(1) : link);
    }

    /** The star's members, for the member pickers (ArtistHelper). */
    public static String getArtistList(String artistID) {
        return app("artist/list", "artistID", artistID);
    }

    public static String getTalkList(String artistID, RequestBundle<?> bundle) {
        return paged(app("talk/list", "artistID", artistID), bundle);
    }

    public static String getTalk(String artistID, long talkID) {
        return app("talk/get", "artistID", artistID, "talkID", talkID);
    }

    /** A new talk: its title, whether its comments are anonymous, and its contents. */
    public static String insertTalk(String artistID, TalkDTO dto) {
        return app("talk/insert", "artistID", artistID, "title", dto.title, "anonymous", dto.anonymous ? 1 : 0,
                "content", JSonMessageUtil.toJson(dto.getContents()));
    }

    /** The star's photos, newest first; the bundle's pivot is the last image index seen. */
    public static String getArtistImgaes(String artistID, RequestBundle<?> bundle) {
        return paged(app("photo/list", "artistID", artistID), bundle);
    }

    /** The days of a month (yyyyMM) that hold schedules, with their categories. */
    public static String getMonthSchedule(String artistID, String yyyyMM) {
        return app("schedule/month", "artistID", artistID, "month", yyyyMM);
    }

    /** The schedules of one day (yyyyMMdd). */
    public static String getDayScheduleList(String artistID, String yyyyMMdd) {
        return app("schedule/day", "artistID", artistID, "day", yyyyMMdd);
    }

    /** One schedule page. */
    public static String getSchedule(String artistID, int pageIndex) {
        return app("schedule/get", "artistID", artistID, "pageIndex", pageIndex);
    }

    public static String getAgencyNoticeList(String artistID, RequestBundle<?> bundle) {
        return paged(app("agency/notices", "artistID", artistID), bundle);
    }

    // ---- writing and scrapping

    /** A new post: its contents JSON and its language (LanguageCode.value). */
    public static String insertMessage(String artistID, MessageDTO dto) {
        return app("message/insert", "artistID", artistID, "countryCode", dto.countryCode,
                "content", JSonMessageUtil.toJson(dto.getContents()));
    }

    /** New contents for one's own post. */
    public static String updateMessage(String artistID, MessageDTO dto) {
        return app("message/update", "artistID", artistID, "messageID", dto.messageID,
                "content", JSonMessageUtil.toJson(dto.getContents()));
    }

    /** The user's scrap collections; each says whether it already holds the item (may be null). */
    public static String getCollectionList(ScrapItemDTO item) {
        return app("scrap/collections", "itemType", item == null ? null : item.itemType.value,
                "realID", item == null ? null : item.realID);
    }

    public static String insertCollection(String name) {
        return app("scrap/collection/insert", "name", name);
    }

    /** The items of one of the user's collections, newest first. */
    public static String getItemList(long collectionID, RequestBundle<?> bundle) {
        return paged(app("scrap/items", "collectionID", collectionID), bundle);
    }

    public static String insertScrapItem(long collectionID, ScrapItemDTO item) {
        return app("scrap/item/insert", "collectionID", collectionID, "itemType", item.itemType.value,
                "realID", item.realID, "note", item.note);
    }

    // ---- YouTube Data API (answered by the server)

    public static String getYoutubeListByKeywordSearch(int maxResults, String query, String pageToken) {
        return base() + "youtube/v3/search?part=snippet&type=video&maxResults=" + maxResults
                + "&q=" + encode(query == null ? "" : query)
                + (pageToken == null || pageToken.isEmpty() ? "" : "&pageToken=" + encode(pageToken));
    }

    public static String getYoutubeVideos(ArrayList<YoutubeVideoDTO> videos) {
        StringBuilder ids = new StringBuilder();
        for (YoutubeVideoDTO video : videos) {
            if (ids.length() > 0) ids.append(',');
            ids.append(video.youtubeLink);
        }
        return base() + "youtube/v3/videos?part=contentDetails&id=" + encode(ids.toString());
    }
}
