// Stand-in for the T ad servers (policy, ad request, event logger) and the creatives they hand out.
// The ad server fills from a small house inventory: one MRAID creative for the banner (slot 2),
// interstitial (slot 3) and floating (slot 103) slots; other slots get no fill. The policy server
// answers "no policy" unless one is set; the logger keeps the events it receives.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers with fixed house values rather than any ad decision: the ad request reads only m_slot,
 * found by regex in a flat JSON body, and gives the banner a 320x50 resolution and the other two
 * slots an empty one. Any path under the creative prefix gets the same page, whatever slot file it
 * names, and a click on it calls mraid.open on the landing page. The policy JSON is spliced into
 * the reply unchecked. Each install clears the policy and events but not the impression counter,
 * so x_bypass goes on from "imp-1" across starts.
 */
public final class TadRoutes implements StandInServer.Routes {

    public static final String POLICY = "/tad/policy";
    public static final String AD_REQUEST = "/tad/ad_request";
    public static final String EVENT = "/tad/logger";
    private static final String CREATIVE = "/tad/creative/";
    private static final String LANDING = "/tad/landing.html";

    private static volatile String policy;
    private static final List<String> events = new ArrayList<>();
    private static final AtomicInteger served = new AtomicInteger();

    /** The "policy" object the policy server hands out from now on (null: none). */
    public static void setPolicy(String policyJson) {
        policy = policyJson;
    }

    /** The events logged so far, as "k_event:x_bypass". */
    public static List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    @Override
    public void install(StandInServer server) {
        policy = null;
        synchronized (events) {
            events.clear();
        }
        server.route(POLICY, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String p = policy;
                StandInServer.sendJson(ex, p == null ? "{\"ret_code\":\"0\"}" : "{\"ret_code\":\"200\",\"policy\":" + p + "}");
            }
        });
        server.route(AD_REQUEST, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String body = body(ex);
                String slot = field(body, "m_slot");
                String size = "2".equals(slot) ? "320x50" : "3".equals(slot) || "103".equals(slot) ? "" : null;
                if (size == null) {
                    StandInServer.sendJson(ex, "{\"ret_code\":\"0\"}");
                    return;
                }
                String base = "http://" + ex.getRequestHeaders().getFirst("Host");
                StandInServer.sendJson(ex, "{\"ret_code\":\"200\",\"c_type\":\"2\","
                        + "\"c_url\":\"" + base + CREATIVE + "slot" + slot + ".html\","
                        + "\"x_bypass\":\"imp-" + served.incrementAndGet() + "\",\"x_products\":\"house\","
                        + "\"c_data\":{\"resolution\":\"" + size + "\",\"backfill_color\":\"#000000\"}}");
            }
        });
        server.route(EVENT, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String body = body(ex);
                synchronized (events) {
                    events.add(field(body, "k_event") + ":" + field(body, "x_bypass"));
                }
                StandInServer.sendJson(ex, "{\"ret_code\":\"200\"}");
            }
        });
        server.route(CREATIVE, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                StandInServer.send(ex, 200, "text/html; charset=utf-8", (""
                        + "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"></head>\n"
                        + "<body style=\"margin:0\"><div id=\"ad\" style=\"height:100vh;background:#1565c0;color:#fff;"
                        + "font:bold 16px sans-serif;text-align:center\">House ad</div>\n"
                        + "<script>\nfunction show() {\n"
                        + "  document.getElementById('ad').onclick = function () { mraid.open(location.origin + '" + LANDING + "'); };\n"
                        + "}\nif (mraid.getState() === 'loading') mraid.addEventListener('ready', show); else show();\n"
                        + "</script></body></html>\n").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.route(LANDING, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                StandInServer.send(ex, 200, "text/html; charset=utf-8",
                        "<!DOCTYPE html><html><body><h1>House ad landing</h1></body></html>\n".getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(StandInServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
    }

    /** A string field of the SDK's flat JSON body. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
