// Stand-in for the app backend's star-time ranking (io.bluemoon.activity.startime): who posted
// first at a member's star time. startime/result takes the star time's minute as the app's card
// computes it from the member's birthday (yyyyMMddHHmm, this machine's time zone), ranks the posts
// AppBackend received in that minute in the order they were written (millis into the minute) and
// pages them, with the asking user's own row (myResult), the last row and the count. The
// lock-screen lines and the point history are AppBackend's.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LockRoutes implements StandInServer.Routes {

    @Override
    public void install(StandInServer server) {
        final AppBackend backend = AppBackend.current;
        server.route("/app/startime/result", ex -> answer(backend, ex));
    }

    private static void answer(AppBackend backend, HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String body;
        try {
            synchronized (backend) {
                body = result(backend, p);
            }
        } catch (JSONException | ParseException | RuntimeException e) {
            body = null;
        }
        StandInServer.sendJson(ex, body);
    }

    private static String result(AppBackend backend, Map<String, String> p) throws JSONException, ParseException {
        long minute = Long.parseLong(p.get("yyyyMMddHHmm"));
        long from = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).parse(String.valueOf(minute)).getTime();
        List<JSONObject> ranked = new ArrayList<>();
        JSONObject mine = null;
        for (JSONObject post : backend.postsWritten(from, from + 60_000)) {
            JSONObject row = new JSONObject().put("rank", ranked.size() + 1).put("userID", post.getInt("userID"))
                    .put("userName", post.getString("userName")).put("userImgUrl", post.getString("userImg"))
                    .put("yyyyMMddHHmm", minute).put("millis", post.getLong("writtenAt") - from);
            ranked.add(row);
            if (mine == null && String.valueOf(row.getInt("userID")).equals(p.get("userID"))) mine = row;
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
