// Stand-in for the app backend's reactions and moderation of posts (io.bluemoon timeline and post
// detail): like/unlike and share counts (message/react), deleting one's own post (message/delete)
// or comment (comment/delete), and muting a post's comment alarms (message/alarm). It works on
// AppBackend's posts and sessions, so message/get and message/list show the changes.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class TimelineRoutes implements StandInServer.Routes {
    private final Set<String> likes = new HashSet<>();
    private final Set<String> mutedAlarms = new HashSet<>();

    @Override
    public void install(StandInServer server) {
        // Every start gets its own records, beside the AppBackend installed before it.
        final TimelineRoutes routes = new TimelineRoutes();
        final AppBackend backend = AppBackend.current;
        for (String path : new String[]{"/app/message/react", "/app/message/delete", "/app/message/alarm", "/app/comment/delete"}) {
            server.route(path, ex -> answer(backend, ex, (app, p, user) -> routes.app(backend, app, p, user)));
        }
    }

    /** A module's answer to one path under /app/, given the request's parameters and user; null when it has none. */
    interface App {
        String answer(String path, Map<String, String> p, Long user) throws JSONException;
    }

    /** Answers a request from app under the backend's lock: its JSON, else 404. */
    static void answer(AppBackend backend, HttpExchange ex, App app) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String body;
        try {
            synchronized (backend) {
                body = app.answer(ex.getRequestURI().getPath().substring("/app/".length()), p, backend.userOf(ex));
            }
        } catch (JSONException | RuntimeException e) {
            body = null;
        }
        StandInServer.sendJson(ex, body);
    }

    private String app(AppBackend backend, String path, Map<String, String> p, Long user) throws JSONException {
        if (user == null) return result("fail");
        if (path.equals("comment/delete")) {
            return result(backend.removeComment(Long.parseLong(p.get("commentID")), user) ? "success" : "fail");
        }
        JSONObject post = backend.post(Long.parseLong(p.get("messageID")));
        if (post == null || post.optBoolean("deleted")) return result("deleted");
        switch (path) {
            case "message/react": {
                if ("2".equals(p.get("type"))) {
                    post.put("shareCount", post.getInt("shareCount") + 1);
                    return result("success");
                }
                String key = user + "/" + post.getLong("messageID");
                boolean unlike = likes.remove(key);
                if (!unlike) likes.add(key);
                post.put("likeCount", post.getInt("likeCount") + (unlike ? -1 : 1));
                return result(unlike ? "RectDelete" : "success");
            }
            case "message/delete":
                if (post.getLong("userID") != user) return result("fail");
                post.put("deleted", true);
                return result("success");
            case "message/alarm": {
                String key = user + "/" + post.getLong("messageID");
                if ("-1".equals(p.get("status"))) mutedAlarms.add(key);
                else mutedAlarms.remove(key);
                return result("success");
            }
            default:
                return null;
        }
    }

    static String result(String result) throws JSONException {
        return new JSONObject().put("result", result).toString();
    }
}
