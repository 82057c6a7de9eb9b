// Stand-in for the app backend's user page (io.bluemoon.activity.userpage): a user's posts
// (user/posts, as MessageList) and the users following them (user/followers, as resultList), a
// page at a time (start, count, pivot) with the whole list's totalCount, and following them
// (user/follow: the result is whether the logged-in user follows them now). It reads and keeps
// AppBackend's users and posts, so new posts and follows show at once (the Friends timeline too).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class UserPageRoutes implements StandInServer.Routes {

    @Override
    public void install(StandInServer server) {
        final AppBackend backend = AppBackend.current;
        server.route("/app/user/posts", ex -> answer(backend, ex, "MessageList"));
        server.route("/app/user/followers", ex -> answer(backend, ex, "resultList"));
        server.route("/app/user/follow", ex -> follow(backend, ex));
    }

    private static void follow(AppBackend backend, HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String body;
        try {
            synchronized (backend) {
                Long me = backend.userOf(ex);
                body = new JSONObject().put("result", me == null ? "fail"
                        : String.valueOf(backend.follows(me, Long.parseLong(p.get("userID")), p.get("follow")))).toString();
            }
        } catch (JSONException | RuntimeException e) {
            body = null;
        }
        StandInServer.sendJson(ex, body);
    }

    private static void answer(AppBackend backend, HttpExchange ex, String key) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String body;
        try {
            long userID = Long.parseLong(p.get("userID"));
            List<JSONObject> rows;
            synchronized (backend) {
                rows = key.equals("MessageList") ? backend.postsOf(userID, p) : backend.followersOf(userID);
            }
            int start = Integer.parseInt(p.getOrDefault("start", "0"));
            int count = Integer.parseInt(p.getOrDefault("count", "20"));
            JSONArray page = new JSONArray();
            for (int i = start; i < Math.min(rows.size(), start + count); i++) page.put(rows.get(i));
            body = new JSONObject().put("result", "success").put(key, page).put("totalCount", rows.size()).toString();
        } catch (JSONException | RuntimeException e) {
            body = null;
        }
        StandInServer.sendJson(ex, body);
    }
}
