// Stand-in for the app's own backend, the start-of-app part: the released app versions that the
// version check reads (POST /admin/release publishes one, as the backend's console would) and
// the files that the app uploads (served back under /files/). Users, sessions, notices, banners
// and help stay AppBackend's; push ids, PushRoutes'.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StartRoutes implements StandInServer.Routes {
    static final String PACKAGE = "com.daltator.fandomMainLibrary";

    private final List<JSONObject> releases = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> fileTypes = new LinkedHashMap<>();

    @Override
    public void install(StandInServer server) {
        // Every start gets its own records, beginning with the release the app is built as.
        StartRoutes routes = new StartRoutes();
        try {
            routes.releases.add(release("100", false, ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        server.route("/app/app/version", routes::version);
        server.route("/admin/release", routes::publish);
        server.route("/app/file/upload", routes::upload);
        server.route("/files/", routes::download);
    }

    private static JSONObject release(String version, boolean mustUpdate, String notice) throws JSONException {
        return new JSONObject().put("version", version).put("mustUpdate", mustUpdate).put("notice", notice);
    }

    /** The latest release. */
    private synchronized void version(HttpExchange ex) throws IOException {
        try {
            JSONObject latest = releases.get(releases.size() - 1);
            StandInServer.sendJson(ex, new JSONObject().put("result", "success").put("packageName", PACKAGE)
                    .put("versionInfo", latest).toString());
        } catch (JSONException e) {
            StandInServer.send(ex, 500, "text/plain", new byte[0]);
        }
    }

    /**
     * POST version=200&mustUpdate=true&notice=... The version is the versionName's digits without
     * the dots (1.0.0 is "100"), the form the app's check compares.
     */
    private synchronized void publish(HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        try {
            String version = p.getOrDefault("version", "");
            if (!"POST".equals(ex.getRequestMethod()) || !version.matches("\\d+")) {
                StandInServer.sendJson(ex, new JSONObject().put("result", "fail").toString());
                return;
            }
            releases.add(release(version, Boolean.parseBoolean(p.get("mustUpdate")), p.getOrDefault("notice", "")));
            StandInServer.sendJson(ex, new JSONObject().put("result", "success").toString());
        } catch (JSONException e) {
            StandInServer.send(ex, 500, "text/plain", new byte[0]);
        }
    }

    /** The POST body is the file; the reply gives its address. */
    private synchronized void upload(HttpExchange ex) throws IOException {
        byte[] body = StandInServer.readAll(ex.getRequestBody());
        try {
            if (!"POST".equals(ex.getRequestMethod()) || body.length == 0) {
                StandInServer.sendJson(ex, new JSONObject().put("result", "fail").toString());
                return;
            }
            String id = String.valueOf(files.size() + 1);
            files.put(id, body);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            fileTypes.put(id, type == null ? "application/octet-stream" : type);
            String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + id;
            StandInServer.sendJson(ex, new JSONObject().put("result", "success").put("url", url).toString());
        } catch (JSONException e) {
            StandInServer.send(ex, 500, "text/plain", new byte[0]);
        }
    }

    private synchronized void download(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] file = files.get(id);
        if (file == null) {
            StandInServer.send(ex, 404, "text/plain", new byte[0]);
        } else {
            StandInServer.send(ex, 200, fileTypes.get(id), file);
        }
    }
}
