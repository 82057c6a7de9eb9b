// Stand-in for the app backend's pushes and for GCM's servers: devices register their push ids
// (app/gcm/register, bound to the user of the request's session), the backend queues pushes for
// the push ids of the users concerned (push) or of every registered device (pushAll), and the GCM
// stand-in on the device fetches and empties its id's queue (gcm/receive?regID=). POST
// /admin/note (title, message) sends the operator's note to every registered device.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PushRoutes implements StandInServer.Routes {
    private final Map<String, String> pushIDs = new LinkedHashMap<>();
    private final Map<String, Long> owners = new HashMap<>();
    private final Map<String, JSONArray> queues = new HashMap<>();

    /** The pushes of the server started last; other route modules queue on it. */
    static PushRoutes current;

    @Override
    public void install(StandInServer server) {
        // Every start gets its own records, beside the AppBackend installed before it.
        final PushRoutes routes = new PushRoutes();
        final AppBackend backend = AppBackend.current;
        current = routes;
        server.route("/app/gcm/register", ex -> TimelineRoutes.answer(backend, ex, (app, p, user) -> routes.register(p, user)));
        server.route("/gcm/receive", routes::receive);
        server.route("/admin/note", routes::note);
    }

    /** One push id per device; a device that registers again replaces its id and its user. */
    private synchronized String register(Map<String, String> p, Long user) throws JSONException {
        String regID = p.getOrDefault("regID", "");
        String deviceID = p.getOrDefault("deviceID", "");
        if (regID.isEmpty() || deviceID.isEmpty()) return TimelineRoutes.result("fail");
        pushIDs.put(deviceID, regID);
        owners.put(regID, user);
        return TimelineRoutes.result("success");
    }

    /** Queues the data for every device registered with the user's session. */
    synchronized void push(long userID, JSONObject data) {
        for (String regID : pushIDs.values()) {
            if (Long.valueOf(userID).equals(owners.get(regID))) queue(regID, data);
        }
    }

    synchronized void pushAll(JSONObject data) {
        for (String regID : pushIDs.values()) queue(regID, data);
    }

    /** A push's time, in GMT as the server writes times. */
    static String now() {
        return AppBackend.time(System.currentTimeMillis());
    }

    private void queue(String regID, JSONObject data) {
        if (!queues.containsKey(regID)) queues.put(regID, new JSONArray());
        queues.get(regID).put(data);
    }

    private synchronized void receive(HttpExchange ex) throws IOException {
        JSONArray messages = queues.remove(StandInServer.params(ex).getOrDefault("regID", ""));
        try {
            StandInServer.sendJson(ex, new JSONObject().put("messages", messages == null ? new JSONArray() : messages).toString());
        } catch (JSONException e) {
            StandInServer.send(ex, 500, "text/plain", new byte[0]);
        }
    }

    private void note(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        try {
            if (!"POST".equals(ex.getRequestMethod()) || p.getOrDefault("title", "").isEmpty()) {
                StandInServer.sendJson(ex, TimelineRoutes.result("fail"));
                return;
            }
            pushAll(new JSONObject().put("type", "Note").put("title", p.get("title"))
                    .put("message", p.getOrDefault("message", "")).put("registerTime", now()));
            StandInServer.sendJson(ex, TimelineRoutes.result("success"));
        } catch (JSONException e) {
            StandInServer.send(ex, 500, "text/plain", new byte[0]);
        }
    }
}
