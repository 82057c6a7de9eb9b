// Stand-in for the app backend's star-time ranking (io.bluemoon.activity.startime): who posted
// first at a star's time. startime/insert records one post's moment (the write flow's part on the
// real server); startime/result ranks a star time's posts by their millis within the minute and
// pages them, with the asking user's own row (myResult), the last row and the count. The
// lock-screen lines and the point history are AppBackend's.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class LockRoutes implements StandInServer.Routes {
    private final List<JSONObject> posts = new ArrayList<>();

    @Override
    public void install(StandInServer server) {
        // Every start gets its own records.
        LockRoutes routes = new LockRoutes();
        server.route("/app/startime/", routes::answer);
    }

    private void answer(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String body;
        try {
            synchronized (this) {
                body = ex.getRequestURI().getPath().endsWith("/insert") ? insert(p) : result(p);
            }
        } catch (JSONException | RuntimeException e) {
            body = null;
        }
        StandInServer.sendJson(ex, body);
    }

    private String insert(Map<String, String> p) throws JSONException {
        posts.add(new JSONObject().put("artistPersonalID", p.get("artistPersonalID"))
                .put("yyyyMMddHHmm", Long.parseLong(p.get("yyyyMMddHHmm"))).put("userID", Integer.parseInt(p.get("userID")))
                .put("userName", p.getOrDefault("userName", "")).put("userImgUrl", p.getOrDefault("userImgUrl", ""))
                .put("millis", Integer.parseInt(p.get("millis"))));
        return new JSONObject().put("result", "success").toString();
    }

    private String result(Map<String, String> p) throws JSONException {
        List<JSONObject> ranked = new ArrayList<>();
        for (JSONObject post : posts) {
            if (post.getString("artistPersonalID").equals(p.get("artistPersonalID"))
                    && post.getLong("yyyyMMddHHmm") == Long.parseLong(p.get("yyyyMMddHHmm"))) {
                ranked.add(new JSONObject(post.toString()));
            }
        }
        Collections.sort(ranked, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(a.optInt("millis"), b.optInt("millis"));
            }
        });
        JSONObject mine = null;
        for (int i = 0; i < ranked.size(); i++) {
            ranked.get(i).put("rank", i + 1);
            if (String.valueOf(ranked.get(i).getInt("userID")).equals(p.get("userID"))) mine = ranked.get(i);
        }
        int start = Integer.parseInt(p.getOrDefault("start", "0"));
        int count = Integer.parseInt(p.getOrDefault("count", "20"));
        JSONArray page = new JSONArray();
        for (int i = start; i < Math.min(ranked.size(), start + count); i++) page.put(ranked.get(i));
        JSONObject reply = new JSONObject().put("result", page).put("participant", ranked.size());
        if (mine != null) reply.put("myResult", mine);
        if (!ranked.isEmpty()) reply.put("lastResult", ranked.get(ranked.size() - 1));
        return reply.toString();
    }
}
