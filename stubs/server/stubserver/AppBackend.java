// Stand-in for the app's own backend (io.bluemoon): an in-memory server answering the URLs that
// io.bluemoon.common.network.InitUrlHelper builds (those no other route module takes), under /app/
// and, for the YouTube Data API calls, /youtube/v3/. Users and sessions (Set-Cookie JSESSIONID, read back from the sessionID
// header), posts with their contents JSON, comments, reports, hashtags taken from the posts,
// search, points (with a reward a post), voice clips, notices, banners, help, talks and
// lock-screen lines; a comment on someone else's post is pushed to its author. Replies have
// the shapes ParseHelper, RequestDataHelper and the DTO parsers read. Starting records: seed().
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every request under one lock on a fresh backend that install builds and seeds, so each
 * start begins with the same records. answer sends each path to app or youtube, and any
 * JSONException or RuntimeException becomes a null body. Users, posts, comments, hashtags and
 * voices all take their ids from the one nextId counter. Record times come from now(), which moves
 * forward at least one second per call, so the plain string comparisons of registTime keep the
 * order in which records were made.
 */
public final class AppBackend implements StandInServer.Routes {
    static final String ARTIST_ID = "280229";
    static final String ARTIST_NAME = "Star";
    /** The points a post earns, for up to REWARD_MAX posts a day. */
    private static final int REWARD = 10;
    private static final int REWARD_MAX = 5;
    private static final Pattern HASHTAG = Pattern.compile("#([^\\s#]+)");

    private final Map<Long, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final List<JSONObject> posts = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final Set<String> reports = new HashSet<>();
    private final Map<String, Long> tagIds = new LinkedHashMap<>();
    private final List<JSONObject> missions = new ArrayList<>();
    private final List<JSONObject> pointLog = new ArrayList<>();
    private final List<JSONObject> voices = new ArrayList<>();
    private final Map<Integer, String> members = new LinkedHashMap<>();
    private final List<JSONObject> notices = new ArrayList<>();
    private final List<JSONObject> banners = new ArrayList<>();
    private final List<JSONObject> helps = new ArrayList<>();
    private final List<JSONObject> talks = new ArrayList<>();
    private final List<JSONObject> lsComments = new ArrayList<>();
    private final List<JSONObject> videos = new ArrayList<>();
    private final Set<Long> managers = new HashSet<>();
    private long nextId = 1;
    private long clock = System.currentTimeMillis() - 3600_000L;
    /** How far the server's clock (serverTime) is set off the machine's. */
    private static volatile long clockShift;

    /** The records of the server started last; other route modules (TimelineRoutes) work on them. */
    static AppBackend current;

    /** A post by id, or null (callers lock on this backend). */
    JSONObject post(long messageID) {
        return find(posts, "messageID", messageID);
    }

    /** Deletes a user's own comment; its post's reply count goes down with it. */
    boolean removeComment(long commentID, long userID) throws JSONException {
        JSONObject c = find(comments, "commentID", commentID);
        if (c == null || c.getLong("userID") != userID) return false;
        comments.remove(c);
        JSONObject parent = c.getInt("messageType") == 1 ? post(c.getLong("parentID")) : null;
        if (parent != null) parent.put("replyCount", parent.getInt("replyCount") - 1);
        return true;
    }

    /** The talks (TabRoutes lists and adds them; message/list sends the newest). */
    List<JSONObject> talks() {
        return talks;
    }

    /** A talk as sent: its reply count from its comments, its heat 10 °C for each comment of the last day. */
    JSONObject talkOut(JSONObject t) throws JSONException {
        int replies = 0, recent = 0;
        for (JSONObject c : comments) {
            if (c.getInt("messageType") == 4 && c.getLong("parentID") == t.getLong("talkID")) {
                replies++;
                if (c.getString("registTime").compareTo(time(clock - 86_400_000L)) >= 0) recent++;
            }
        }
        return new JSONObject(t.toString()).put("replyCount", replies).put("heat", recent * 10);
    }

    /** The star's members by tag preset id. */
    Map<Integer, String> members() {
        return members;
    }

    /** The videos the YouTube Data API calls are answered from. */
    List<JSONObject> videos() {
        return videos;
    }

    /** A user's posts to the artist as sent, newest first up to the pivot (UserPageRoutes pages them). */
    List<JSONObject> postsOf(long userID, Map<String, String> p) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : posts) {
            if (!m.optBoolean("deleted") && m.getLong("userID") == userID
                    && m.getString("artistID").equals(p.getOrDefault("artistID", ARTIST_ID))) found.add(out(m));
        }
        return newestFirst(found, p);
    }

    /** The users following a user, as user rows (userID, userName, userImg, followID). */
    List<JSONObject> followersOf(long userID) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject u : users.values()) {
            if (!u.optBoolean("withdrawn") && has(u.getJSONArray("follows"), userID)) {
                found.add(new JSONObject().put("userID", u.getLong("userIndex")).put("userName", u.getString("name"))
                        .put("userImg", picture(u)).put("followID", u.getLong("userIndex")));
            }
        }
        return found;
    }

    /** Whether a user follows another, after following (follow "true") or unfollowing ("false") if asked. */
    boolean follows(long me, long userID, String follow) throws JSONException {
        JSONArray follows = users.get(me).getJSONArray("follows");
        for (int i = follows.length() - 1; i >= 0; i--) if (follows.getLong(i) == userID && "false".equals(follow)) follows.remove(i);
        if ("true".equals(follow) && !has(follows, userID)) follows.put(userID);
        return has(follows, userID);
    }

    /** Sets the server's clock, which goes on from there (a test sets it to a star time). */
    public static void setClock(long millis) {
        clockShift = millis - System.currentTimeMillis();
    }

    /** The server's clock: what message/list tells the app, and when each post was written. */
    static long serverTime() {
        return System.currentTimeMillis() + clockShift;
    }

    /** The posts written from..to (server clock, to excluded) in the order they came in, with their authors. */
    List<JSONObject> postsWritten(long from, long to) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : posts) {
            if (m.getLong("writtenAt") >= from && m.getLong("writtenAt") < to) found.add(out(m));
        }
        return found;
    }

    /** The logged-in user of a request, or null. */
    Long userOf(HttpExchange ex) {
        return sessions.get(ex.getRequestHeaders().getFirst("sessionID"));
    }

    @Override
    public void install(StandInServer server) {
        // Every start gets its own records.
        clockShift = 0;
        AppBackend backend = new AppBackend();
        try {
            backend.seed();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        current = backend;
        server.route("/app/", ex -> backend.answer(ex, false));
        server.route("/youtube/v3/", ex -> backend.answer(ex, true));
    }

    private void answer(HttpExchange ex, boolean youtube) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = StandInServer.params(ex);
        String body;
        try {
            synchronized (this) {
                Long user = userOf(ex);
                body = youtube ? youtube(path.substring("/youtube/v3/".length()), p)
                        : app(path.substring("/app/".length()), p, user, ex);
            }
        } catch (JSONException | RuntimeException e) {
            body = null;
        }
        StandInServer.sendJson(ex, body);
    }

    private String app(String path, Map<String, String> p, Long user, HttpExchange ex) throws JSONException {
        JSONObject me = user == null ? null : users.get(user);
        switch (path) {
            case "user/insert": return insertUser(p, ex);
            case "user/point":
                return me == null ? fail("fail") : ok().put("point", me.getInt("point")).toString();
            case "user/privilege":
                return new JSONObject().put("result", String.valueOf(me != null && managers.contains(user))).toString();
            case "user/search": {
                List<JSONObject> found = new ArrayList<>();
                String q = p.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                for (JSONObject u : users.values()) {
                    if (!u.optBoolean("withdrawn") && u.getString("name").toLowerCase(Locale.ROOT).contains(q)) {
                        found.add(new JSONObject().put("userID", u.getLong("userIndex"))
                                .put("userName", u.getString("name")).put("userImg", picture(u)));
                    }
                }
                return ok().put("userList", page(found, p)).toString();
            }
            case "banner/list": return ok().put("items", new JSONArray(banners)).toString();
            case "notice/list": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject n : notices) if (n.getInt("type") == num(p, "type", 1)) found.add(n);
                return ok().put("noticeList", page(found, p)).toString();
            }
            case "help/get": {
                for (JSONObject h : helps) if (h.getInt("type") == num(p, "type", 0)) return ok().put("help", h).toString();
                return fail("fail");
            }
            case "message/list": return messageList(p, me);
            case "message/get": {
                JSONObject post = find(posts, "messageID", num(p, "messageID", 0));
                return post == null || post.optBoolean("deleted") ? fail("deleted") : ok().put("Message", out(post)).toString();
            }
            case "comment/list": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject c : comments) {
                    if (c.getLong("parentID") == num(p, "parentID", 0) && c.getInt("messageType") == num(p, "messageType", 0)) {
                        found.add(out(c));
                    }
                }
                return ok().put("CommentList", page(newestFirst(found, p), p)).toString();
            }
            case "comment/insert": return insertComment(p, me);
            case "report/insert": case "report/delete": {
                if (me == null) return fail("fail");
                String key = user + "/" + p.get("reportTarget") + "/" + p.get("targetID");
                if (path.endsWith("insert")) return reports.add(key) ? ok().toString() : fail("alreadyReported");
                return reports.remove(key) ? ok().toString() : fail("fail");
            }
            case "point/history": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject e : pointLog) {
                    if (me != null && e.getLong("userID") == user && e.getBoolean("charged") == (num(p, "type", 0) == 1)) found.add(e);
                }
                return ok().put("pointHistory", page(newestFirst(found, "regTime"), p)).toString();
            }
            case "hashtag/search": {
                List<JSONObject> found = new ArrayList<>();
                String q = p.getOrDefault("q", "").replace("#", "");
                for (String tag : tagIds.keySet()) if (tag.contains(q)) found.add(tag(tag));
                return ok().put("hashTagList", new JSONArray(found)).toString();
            }
            case "hashtag/missionHistory": {
                List<JSONObject> found = new ArrayList<>();
                for (int i = missions.size() - 2; i >= 0; i--) found.add(tag(missions.get(i).getString("hashTag")));
                return ok().put("hashTagList", new JSONArray(found)).toString();
            }
            case "hashtag/posts": return tagPosts(p);
            case "lockscreen/comments": {
                JSONArray found = new JSONArray();
                long last = num(p, "lastIndex", 0);
                for (JSONObject c : lsComments) {
                    if (c.getLong("starCommentID") > last && found.length() < 500) {
                        found.put(c);
                        last = c.getLong("starCommentID");
                    }
                }
                return ok().put("lastIndex", last).put("LsStarComment", found).toString();
            }
            case "voice/list": {
                List<JSONObject> found = new ArrayList<>();
                boolean pending = num(p, "pending", 0) == 1;
                int tag = (int) num(p, "tagPresetID", 0);
                for (JSONObject v : voices) {
                    if (v.getBoolean("approved") != pending && (tag == 0 || has(v.getJSONArray("tagPresetIDs"), tag))) {
                        found.add(v);
                    }
                }
                Collections.reverse(found);
                return ok().put("VoiceCollectionList", page(found, p)).toString();
            }
            case "voice/insert": {
                if (me == null) return fail("fail");
                long id = nextId++;
                voices.add(new JSONObject().put("voiceCollectionID", id).put("artistID", p.getOrDefault("artistID", ARTIST_ID))
                        .put("content", p.getOrDefault("content", "")).put("audioLink", p.getOrDefault("audioLink", ""))
                        .put("hashCode", p.getOrDefault("hashCode", "")).put("epending", num(p, "ePending", 0))
                        .put("userID", user).put("voiceUploader", me.getString("name")).put("approved", false)
                        .put("tagPresetIDs", new JSONArray()).put("peapleCount", 0).put("artistName", "").put("imageLink", ""));
                return new JSONObject().put("result", String.valueOf(id)).toString();
            }
            case "voice/categorize": {
                JSONObject v = find(voices, "voiceCollectionID", num(p, "voiceID", 0));
                if (v == null) return fail("fail");
                JSONArray tags = new JSONArray();
                List<String> names = new ArrayList<>();
                for (String t : p.getOrDefault("tagIDs", "").split(",")) {
                    if (t.trim().isEmpty()) continue;
                    tags.put(Integer.parseInt(t.trim()));
                    names.add(members.getOrDefault(Integer.parseInt(t.trim()), t.trim()));
                }
                v.put("tagPresetIDs", tags).put("peapleCount", names.size()).put("approved", true)
                        .put("artistName", names.isEmpty() ? "" : names.get(0))
                        .put("imageLink", names.isEmpty() ? "" : "/img/star/" + tags.getInt(0) + ".png");
                return ok().put("getVoiceItem", v).toString();
            }
            default: return null;
        }
    }

    private String insertUser(Map<String, String> p, HttpExchange ex) throws JSONException {
        JSONObject u = null;
        String type = p.getOrDefault("loginType", "");
        if (type.equals("Facebook") || type.equals("GooglePlus")) {
            String token = p.getOrDefault("token", "");
            if (token.isEmpty()) return fail("fail");
            for (JSONObject c : users.values()) if (token.equals(c.optString("token"))) u = c;
            if (u == null) u = newUser(type + " user " + nextId, "", token);
        } else {
            String email = p.getOrDefault("email", "");
            String name = p.getOrDefault("name", "");
            for (JSONObject c : users.values()) if (email.equalsIgnoreCase(c.getString("email"))) u = c;
            if (!name.isEmpty()) {
                if (u != null) return fail("duplicate_email");
                for (JSONObject c : users.values()) if (name.equals(c.getString("name"))) return fail("duplicate_nickName");
                if (email.isEmpty()) return fail("fail");
                u = newUser(name, email, "").put("password", p.getOrDefault("password", ""));
            } else if (u == null || !u.optString("password").equals(p.getOrDefault("password", ""))) {
                return fail("fail");
            }
        }
        if (u.optBoolean("withdrawn")) return fail("withdraw");
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, u.getLong("userIndex"));
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        JSONObject reply = ok();
        for (String k : new String[]{"userIndex", "name", "email", "point"}) reply.put(k, u.get(k));
        return reply.put("imgUrl", picture(u)).put("loginType", type).toString();
    }

    private JSONObject newUser(String name, String email, String token) throws JSONException {
        long id = nextId++;
        JSONObject u = new JSONObject().put("userIndex", id).put("name", name).put("email", email)
                .put("token", token).put("imgUrl", "/img/user/" + id + ".png")
                .put("point", 100).put("follows", new JSONArray());
        users.put(id, u);
        pointLog.add(new JSONObject().put("userID", id).put("type", 1).put("point", 100).put("charged", true)
                .put("regTime", time(now())).put("subTitle", "Welcome"));
        return u;
    }

    private String messageList(Map<String, String> p, JSONObject me) throws JSONException {
        int target = (int) num(p, "target", 0);
        long lang = num(p, "lang", 0);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : posts) {
            if (m.optBoolean("deleted") || !m.getString("artistID").equals(p.getOrDefault("artistID", ARTIST_ID))) continue;
            boolean star = m.getInt("starID") > 0;
            if (target == 3 ? !star : lang != 0 && lang != m.getLong("countryCode") && !star) continue;
            if (target == 1 && (me == null || !has(me.getJSONArray("follows"), m.getLong("userID")))) continue;
            found.add(out(m));
        }
        found = newestFirst(found, p);
        if (target == 2) sortDesc(found, "likeCount");
        JSONObject reply = ok().put("MessageList", page(found, p)).put("serverTime", serverTime());
        JSONArray popular = new JSONArray();
        List<JSONObject> tags = new ArrayList<>();
        for (String t : tagIds.keySet()) tags.add(tag(t));
        sortDesc(tags, "contentsCount");
        for (int i = 0; i < Math.min(5, tags.size()); i++) popular.put(tags.get(i).getString("hashTag"));
        JSONArray newTalk = new JSONArray();
        if (!talks.isEmpty()) newTalk.put(talkOut(talks.get(talks.size() - 1)));
        return reply.put("hashTagPopularList", popular).put("TalkList", newTalk)
                .put("hashTagMissionText", missions.isEmpty() ? "" : missions.get(missions.size() - 1).getString("hashTag")).toString();
    }

    private String tagPosts(Map<String, String> p) throws JSONException {
        String tag = p.getOrDefault("hashTag", "").replace("#", "");
        String since = "";
        if (num(p, "mission", 0) == 1) {
            for (JSONObject m : missions) if (m.getString("hashTag").equals(tag)) since = m.getString("start");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : posts) {
            if (!m.optBoolean("deleted") && tagsOf(m).contains(tag) && m.getString("registTime").compareTo(since) >= 0) found.add(out(m));
        }
        found = newestFirst(found, p);
        if (num(p, "orderBy", 1) == 0) sortDesc(found, "likeCount");
        return ok().put("postList", page(found, p)).toString();
    }

    private String insertComment(Map<String, String> p, JSONObject me) throws JSONException {
        if (me == null) return fail("fail");
        int type = (int) num(p, "messageType", 0);
        JSONObject parent = type == 1 ? find(posts, "messageID", num(p, "parentID", 0)) : null;
        if (type == 1 && (parent == null || parent.optBoolean("deleted"))) return fail("parent_deleted");
        long id = nextId++;
        comments.add(new JSONObject().put("commentID", id).put("messageID", id).put("parentID", num(p, "parentID", 0))
                .put("messageType", type).put("userID", me.getLong("userIndex")).put("artistID", p.getOrDefault("artistID", ARTIST_ID))
                .put("content", p.getOrDefault("content", "[]")).put("registTime", time(now())));
        if (parent != null) parent.put("replyCount", parent.getInt("replyCount") + 1);
        if (type == 1 && parent.getLong("userID") != me.getLong("userIndex")) {
            StringBuilder text = new StringBuilder();
            JSONArray items = new JSONArray(p.getOrDefault("content", "[]"));
            for (int i = 0; i < items.length(); i++) text.append(items.getJSONObject(i).optString("text"));
            PushRoutes.current.push(parent.getLong("userID"), new JSONObject().put("type", "BoardComment")
                    .put("targetIndex", parent.getLong("messageID")).put("artistID", parent.getString("artistID"))
                    .put("artistName", ARTIST_NAME).put("userName", me.getString("name")).put("userImgUrl", picture(me))
                    .put("message", text.toString()).put("registerTime", PushRoutes.now()).put("boardMessage", out(parent).toString()));
        }
        return ok().put("commentID", id).toString();
    }

    /** Pays a post's reward, up to REWARD_MAX posts a day, and pushes it to the writer. */
    void rewardPost(long userID) throws JSONException {
        String time = time(now());
        int count = 0;
        for (JSONObject e : pointLog) {
            if (e.getLong("userID") == userID && e.getInt("type") == 2 && e.getString("regTime").startsWith(time.substring(0, 10))) count++;
        }
        if (count >= REWARD_MAX) return;
        JSONObject u = users.get(userID);
        u.put("point", u.getInt("point") + REWARD);
        pointLog.add(new JSONObject().put("userID", userID).put("type", 2).put("point", REWARD).put("charged", true).put("regTime", time));
        PushRoutes.current.push(userID, new JSONObject().put("type", "addMessageReward").put("currCount", count + 1)
                .put("maxCount", REWARD_MAX).put("rewardPoint", REWARD));
    }

    /**
     * Stands in for the YouTube Data API's search and videos resources. The part and key
     * parameters are never read here, whereas the real API requires part plus a key or OAuth token
     * and returns only the parts asked for.
     */
    private String youtube(String path, Map<String, String> p) throws JSONException {
        JSONArray items = new JSONArray();
        if (path.equals("search")) {
            // Matching is a case-insensitive substring test on the title alone, and an empty q
            // matches every video. The real search ranks results by relevance over more of a
            // video's data and can also return channels and playlists.
            String q = p.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject v : videos) if (v.getString("title").toLowerCase(Locale.ROOT).contains(q)) found.add(v);
            // pageToken is read as a decimal offset into the matches, and a missing or non-numeric
            // one starts at 0; real page tokens are opaque strings.
            int from = (int) num(p, "pageToken", 0);
            // maxResults keeps the real default of 5 but is not held to the real range of 0 to 50.
            int max = (int) num(p, "maxResults", 5);
            for (int i = from; i < Math.min(found.size(), from + max); i++) {
                JSONObject v = found.get(i);
                // Each result carries only id.videoId plus the snippet's title and publishedAt;
                // real search results also have kind, etag, id.kind and further snippet fields.
                items.put(new JSONObject().put("id", new JSONObject().put("videoId", v.getString("id")))
                        .put("snippet", new JSONObject().put("title", v.getString("title")).put("publishedAt", v.getString("publishedAt"))));
            }
            JSONObject reply = new JSONObject().put("items", items);
            // nextPageToken is just the next offset. For example, with 7 matches, pageToken 0 and
            // maxResults 5 it is "5", and with pageToken 5 it is left out because 10 is not below
            // 7. Real replies also carry kind, etag and pageInfo.
            return from + max < found.size() ? reply.put("nextPageToken", String.valueOf(from + max)).toString() : reply.toString();
        }
        // Any other resource gives null here, unlike the real API, which answers with an error.
        if (!path.equals("videos")) return null;
        for (String id : p.getOrDefault("id", "").split(",")) {
            JSONObject v = find(videos, "id", id);
            // A known id yields only id and contentDetails.duration, whatever part was asked for;
            // unknown ids are skipped, as the real videos list also leaves them out.
            if (v != null) items.put(new JSONObject().put("id", id).put("contentDetails", new JSONObject().put("duration", v.getString("duration"))));
        }
        return new JSONObject().put("items", items).toString();
    }

    // ---- records

    /** A user's picture, kept as a path under /img/, as a full address of this server. */
    private static String picture(JSONObject u) throws JSONException {
        return StandInServer.requestBase() + u.getString("imgUrl");
    }

    /** A post or comment as sent: the author's name and picture joined in. */
    private JSONObject out(JSONObject m) throws JSONException {
        JSONObject o = new JSONObject(m.toString());
        JSONObject u = users.get(m.getLong("userID"));
        return o.put("userName", u == null ? "" : u.getString("name")).put("userImg", u == null ? "" : picture(u));
    }

    private Set<String> tagsOf(JSONObject post) throws JSONException {
        Set<String> tags = new HashSet<>();
        JSONArray items = new JSONArray(post.getString("content"));
        for (int i = 0; i < items.length(); i++) {
            Matcher m = HASHTAG.matcher(items.getJSONObject(i).optString("text"));
            while (m.find()) tags.add(m.group(1));
        }
        return tags;
    }

    private JSONObject tag(String tag) throws JSONException {
        int count = 0;
        for (JSONObject m : posts) if (!m.optBoolean("deleted") && tagsOf(m).contains(tag)) count++;
        return new JSONObject().put("hashTagID", tagIds.get(tag)).put("hashTag", tag).put("contentsCount", count);
    }

    JSONObject addPost(long userID, int countryCode, int starID, String contentJson, int likes) throws JSONException {
        long id = nextId++;
        JSONObject m = new JSONObject().put("messageID", id).put("userID", userID).put("artistID", ARTIST_ID)
                .put("countryCode", countryCode).put("registTime", time(now())).put("writtenAt", serverTime()).put("content", contentJson)
                .put("likeCount", likes).put("replyCount", 0).put("shareCount", 0).put("starID", starID).put("inputType", 0);
        posts.add(m);
        for (String t : tagsOf(m)) if (!tagIds.containsKey(t)) tagIds.put(t, nextId++);
        return m;
    }

    // ---- paging and helpers

    /** Newest first, keeping only records at or before the pivot (the first page's first time). */
    private static List<JSONObject> newestFirst(List<JSONObject> list, Map<String, String> p) throws JSONException {
        List<JSONObject> kept = new ArrayList<>();
        String pivot = p.get("pivot");
        for (JSONObject o : newestFirst(list, "registTime")) {
            if (pivot == null || pivot.isEmpty() || o.getString("registTime").compareTo(pivot) <= 0) kept.add(o);
        }
        return kept;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list, final String key) {
        List<JSONObject> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return b.optString(key).compareTo(a.optString(key));
            }
        });
        return sorted;
    }

    private static void sortDesc(List<JSONObject> list, final String key) {
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong(key), a.optLong(key));
            }
        });
    }

    static JSONArray page(List<JSONObject> list, Map<String, String> p) {
        int start = (int) num(p, "start", 0);
        int count = (int) num(p, "count", 20);
        JSONArray out = new JSONArray();
        for (int i = start; i < Math.min(list.size(), start + count); i++) out.put(list.get(i));
        return out;
    }

    private static boolean has(JSONArray array, long value) {
        for (int i = 0; i < array.length(); i++) if (array.optLong(i) == value) return true;
        return false;
    }

    private static JSONObject find(List<JSONObject> list, String key, Object value) {
        for (JSONObject o : list) if (String.valueOf(value).equals(o.optString(key))) return o;
        return null;
    }

    private static long num(Map<String, String> p, String key, long def) {
        try {
            return Long.parseLong(p.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", "success");
    }

    private static String fail(String result) throws JSONException {
        return new JSONObject().put("result", result).toString();
    }

    /** Record times step forward one second each, so their order is the order they were made. */
    private long now() {
        clock = Math.max(clock + 1000, System.currentTimeMillis() - 3600_000L);
        return clock;
    }

    static String time(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }

    private static String text(String text) throws JSONException {
        return new JSONArray().put(new JSONObject().put("type", "ftext").put("text", text).put("style", 0)).toString();
    }

    // ---- starting records

    private void seed() throws JSONException {
        JSONObject star = newUser("Star", "star@fandom.test", "").put("password", "star");
        JSONObject fan = newUser("Fan", "fan@fandom.test", "").put("password", "fan");
        newUser("Gone", "gone@fandom.test", "").put("password", "gone").put("withdrawn", true);
        managers.add(star.getLong("userIndex"));
        fan.getJSONArray("follows").put(star.getLong("userIndex"));
        members.put(11, "Member A");
        members.put(12, "Member B");
        addPost(fan.getLong("userIndex"), 2, 0, text("Hello fans #welcome"), 3);
        addPost(fan.getLong("userIndex"), 1, 0, text("안녕하세요 #welcome"), 1);
        addPost(star.getLong("userIndex"), 2, 1, text("New song out today #newsong"), 10);
        missions.add(new JSONObject().put("hashTag", "welcome").put("start", "2000-01-01 00:00:00"));
        missions.add(new JSONObject().put("hashTag", "newsong").put("start", time(clock - 60_000)));
        notices.add(new JSONObject().put("noticeID", 1).put("type", 1).put("title", "Welcome")
                .put("start", "2000-01-01").put("end", "2999-12-31").put("content", text("Welcome to the fan app.")));
        banners.add(new JSONObject().put("bannerID", 1).put("bannerImgUrl", "/img/banner/1.png")
                .put("start", "2000-01-01").put("end", "2999-12-31"));
        helps.add(new JSONObject().put("type", 1).put("uid", "help1").put("title", "How to post").put("content", text("Tap the pen button.")));
        talks.add(new JSONObject().put("talkID", 1).put("artistID", ARTIST_ID).put("title", "Talk with the star"));
        for (int i = 1; i <= 3; i++) {
            lsComments.add(new JSONObject().put("starCommentID", i).put("start", 0).put("end", 24).put("dayOfWeek", 0)
                    .put("target", 0).put("comment", "Have a good day " + i).put("languageCode", "en"));
        }
        voices.add(new JSONObject().put("voiceCollectionID", nextId++).put("artistID", ARTIST_ID).put("artistName", "Member A")
                .put("imageLink", "/img/star/11.png").put("audioLink", "/voice/1.m4a").put("content", "Hello!")
                .put("voiceUploader", "Fan").put("userID", fan.getLong("userIndex")).put("peapleCount", 1).put("epending", 2)
                .put("tagPresetIDs", new JSONArray().put(11)).put("approved", true).put("hashCode", ""));
        videos.add(new JSONObject().put("id", "vid001").put("title", "Star live stage").put("publishedAt", "2016-05-01T10:00:00.000Z").put("duration", "PT3M45S"));
        videos.add(new JSONObject().put("id", "vid002").put("title", "Star interview").put("publishedAt", "2016-06-01T10:00:00.000Z").put("duration", "PT1H2M3S"));
    }
}
