// Stand-in for the AdMixer ad server: it keeps a registry of apps (ax key, mediation algorithm,
// reload interval, adapters in priority order), builds each app's config from it, takes the
// impression and click logs, and serves a plain default banner image. Unknown ax keys are refused;
// the app's own key (its admixer_ax_key resource) is registered from the start with the banner
// rotating between the T ad SDK (served by TadRoutes) and the stand-in Cauly adapter, and Cauly
// for the interstitial.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class AdMixerRoutes implements StandInServer.Routes {

    public static final String CONFIG = "/admixer/config";
    public static final String LOG = "/admixer/log";
    public static final String DEFAULT_IMAGE = "/admixer/default.png";
    /** The app's ax key, as its admixer_ax_key string resource gives it. */
    private static final String APP_AX_KEY = "fm_ax_banner";

    private static final Map<String, String> apps = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> logs = new ArrayList<>();

    /**
     * Registers an app. Each adapter is "shape:name" (shape 1 banner, 2 interstitial), listed in
     * priority order with equal portions; algType is "priority" or "priority_portion". The T ad
     * SDK takes only client ids such as "AX1001", so the tad adapter's app code gets that prefix.
     */
    public static void register(String axKey, String algType, int reloadSeconds, String... adapters) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < adapters.length; i++) {
            String[] shapeName = adapters[i].split(":");
            list.append(i == 0 ? "" : ",").append("{\"ad_shape\":").append(Integer.parseInt(shapeName[0]))
                    .append(",\"name\":\"").append(shapeName[1]).append("\",\"portion\":100,\"app_code\":\"")
                    .append("tad".equals(shapeName[1]) ? "AX" : "").append(1001 + i).append("\"}");
        }
        apps.put(axKey, "\"banner_alg_type\":\"" + algType + "\",\"interstitial_alg_type\":\"" + algType
                + "\",\"reload_interval\":" + reloadSeconds + ",\"adapters\":[" + list + "]");
    }

    /** The query parameters of every impression and click log received so far. */
    public static List<Map<String, String>> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    @Override
    public void install(StandInServer server) {
        apps.clear();
        register(APP_AX_KEY, "priority_portion", 60, "1:tad", "1:cauly", "2:cauly");
        synchronized (logs) {
            logs.clear();
        }
        server.route(CONFIG, ex -> {
            String app = apps.get(String.valueOf(StandInServer.params(ex).get("ax_key")));
            if (app == null) {
                StandInServer.sendJson(ex, "{\"error_code\":\"1\",\"error_msg\":\"Unknown ax_key\"}");
                return;
            }
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            StandInServer.sendJson(ex, "{\"error_code\":\"0\",\"error_msg\":\"\",\"body\":{" + app
                    + ",\"config_serial\":1,\"default_ad_url\":\"" + base + DEFAULT_IMAGE
                    + "\",\"default_ad_landing_url\":\"" + base + "/\"}}");
        });
        server.route(LOG, ex -> {
            Map<String, String> params = StandInServer.params(ex);
            synchronized (logs) {
                logs.add(params);
            }
            StandInServer.sendJson(ex, "{\"error_code\":0,\"error_msg\":\"\"}");
        });
        server.route(DEFAULT_IMAGE, ex -> {
            BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 320; x++)
                for (int y = 0; y < 50; y++)
                    image.setRGB(x, y, Color.GRAY.getRGB());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            StandInServer.send(ex, 200, "image/png", png.toByteArray());
        });
    }
}
