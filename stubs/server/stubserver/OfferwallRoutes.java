// Stand-in for the offerwall campaign server (an ad service, so a plain stand-in): the campaign
// list by page, the participation check, join and install completion, the history, the promotions
// and their videos, and the support questions, as the offerwall's ApOfferWallLayout,
// CampaignListLoader and ApCSActivity_NT ask for them, and plain one-colour pictures for the
// campaigns. The SDK puts this server in place of the hosts it names (CoreConfig.serverUrl), so the
// request urls in the answers keep those hosts; the pictures, which the SDK loads as given, point at
// this server. Only MEDIA_KEY has campaigns; any other app gets empty lists.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class OfferwallRoutes implements StandInServer.Routes {

	/** The app whose campaigns this server holds. */
	public static final String MEDIA_KEY = "fandom-media";

	private static final String MEDIA = "/ap/v3/sdk/media/mediaservice.svc/";
	private static final String HOST = "http://api.offerwall.example";
	private static final int PAGE_SIZE = 20;
	private static final int JOINED = 50;
	/** The campaigns' pictures, asked for at this server itself (the SDK loads them as they are given). */
	private static final String IMAGES = "/offerwall/img/";

	/** key, name, type, reward, featured: campaigns of MEDIA_KEY, then its promotions. */
	private static final Object[][] CAMPAIGNS = {
			{"c-fanshop", "Visit the fan shop", 1, "100 P", true},
			{"c-survey", "Answer the fan survey", 2, "50 P", false},
			{"c-quiz", "Install Star Quiz", 7, "300 P", false},
			{"c-trailer", "Watch the tour trailer", 16, "30 P", false},
	};
	private static final Object[][] PROMOTIONS = {
			{"p-concert", "Concert teaser", 16, "20 P", false},
	};

	/** token -> {usn, campaignKey}: the auth keys handed out with the lists. */
	private final Map<String, String[]> tokens = new HashMap<>();
	/** usn + "/" + campaignKey -> JOINED, once joined. */
	private final Map<String, Integer> status = new HashMap<>();
	/** usn -> completed campaigns, oldest first. */
	private final Map<String, List<JSONObject>> history = new HashMap<>();
	/** The questions sent from the support form (ApCSActivity_NT), oldest first. */
	private final List<Map<String, String>> inquiries = new ArrayList<>();

	@Override
	public void install(StandInServer server) {
		synchronized (this) {
			tokens.clear();
			status.clear();
			history.clear();
			inquiries.clear();
		}
		server.route(MEDIA + "CampaignListBEQ", ex -> reply(ex, () -> campaignList(StandInServer.params(ex), imageBase(ex))));
		server.route(IMAGES, OfferwallRoutes::image);
		server.route(MEDIA + "CheckCampaign", ex -> {
			if (find(CAMPAIGNS, StandInServer.params(ex).get("campaignKey")) == null) {
				StandInServer.send(ex, 404, "text/plain", new byte[0]);
			} else {
				reply(ex, () -> new JSONObject().put("Result", true));
			}
		});
		server.route(MEDIA + "CheckParticipate", ex -> reply(ex, () -> checkParticipate(StandInServer.params(ex).get("authKey"))));
		server.route(MEDIA + "Join", ex -> reply(ex, () -> join(StandInServer.params(ex).get("authKey"))));
		server.route("/ap/v3/cmm/conversion/conversionservice.svc/CompleteAppInstall", ex -> reply(ex, () -> completeInstall(StandInServer.params(ex).get("authkey"))));
		server.route(MEDIA + "RegisterInquiry", ex -> reply(ex, () -> registerInquiry(StandInServer.params(ex))));
		server.route(MEDIA + "OffersHistoryBEQ", ex -> reply(ex, () -> offersHistory(StandInServer.params(ex))));
		server.route(MEDIA + "PromotingOffersBEQ", ex -> reply(ex, () -> promotions(StandInServer.params(ex), imageBase(ex))));
		server.route(MEDIA + "PromotingHostDetail", ex -> reply(ex, () -> videoAd(StandInServer.params(ex).get("authkey"))));
		server.route("/ap/v3/sdk/video/videoservice.svc/GetRewardVideoInfo", ex -> reply(ex, () -> rewardVideo(StandInServer.params(ex).get("authkey"))));
	}

	private interface Answer {
		JSONObject get() throws IOException, JSONException;
	}

	private static void reply(HttpExchange ex, Answer answer) throws IOException {
		try {
			StandInServer.sendJson(ex, answer.get().toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The q parameter: URL-safe Base64 of "usn=..&media_key=..&page=..", read as parameters. */
	private static Map<String, String> query(Map<String, String> params) {
		Map<String, String> out = new HashMap<>();
		String q = params.get("q");
		if (q == null) {
			return out;
		}
		for (String pair : new String(Base64.getUrlDecoder().decode(q), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					out.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (java.io.UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return out;
	}

	private static String imageBase(HttpExchange ex) {
		return "http://" + ex.getRequestHeaders().getFirst("Host") + IMAGES;
	}

	/** A campaign's picture: a plain square in a colour of its own (PNG). */
	private static void image(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(IMAGES.length());
		BufferedImage picture = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = picture.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
		g.fillRect(0, 0, 96, 96);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		StandInServer.send(ex, 200, "image/png", png.toByteArray());
	}

	private static Object[] find(Object[][] table, String key) {
		for (Object[] row : table) {
			if (row[0].equals(key)) {
				return row;
			}
		}
		return null;
	}

	private synchronized JSONObject campaignJson(String usn, Object[] row, String imageBase) throws JSONException {
		String key = (String) row[0];
		String token = UUID.randomUUID().toString();
		tokens.put(token, new String[]{usn, key});
		return new JSONObject()
				.put("CampaignKey", key)
				.put("Name", row[1])
				.put("Type", row[2])
				.put("Reward", row[3])
				.put("IsFeatured", row[4])
				.put("AuthKey", token)
				.put("ImageURL", imageBase + key + ".png")
				.put("Description", row[1] + " and earn " + row[3] + ".")
				.put("CheckURL", HOST + MEDIA + "CheckCampaign?campaignKey=" + key + "&mode=")
				.put("LandingURL", "http://ads.offerwall.example/landing/" + key)
				.put("Detail", new JSONObject()
						.put("CampaignDescription", row[1] + ".")
						.put("ParticipationStep", "Tap Participate, then " + ((String) row[1]).toLowerCase())
						.put("RewardCondition", row[3] + " once it is done"));
	}

	private JSONObject campaignList(Map<String, String> params, String imageBase) throws JSONException {
		Map<String, String> q = query(params);
		String usn = q.getOrDefault("usn", "");
		Object[][] all = MEDIA_KEY.equals(q.get("media_key")) ? CAMPAIGNS : new Object[0][];
		int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.length, page * PAGE_SIZE); i++) {
			items.put(campaignJson(usn, all[i], imageBase));
		}
		return new JSONObject().put("Result", true).put("MaxPage", Math.max(1, (all.length + PAGE_SIZE - 1) / PAGE_SIZE))
				.put("CouponMode", false).put("NewPromotion", MEDIA_KEY.equals(q.get("media_key"))).put("SigResult", true).put("Campaigns", items);
	}

	private synchronized boolean completed(String usn, String key) {
		for (JSONObject row : history.getOrDefault(usn, new ArrayList<>())) {
			if (key.equals(row.optString("CampaignKey"))) {
				return true;
			}
		}
		return false;
	}

	private synchronized JSONObject checkParticipate(String authKey) throws JSONException {
		String[] owner = tokens.get(authKey);
		JSONObject out = new JSONObject().put("IsOverseaOffer", false).put("Data", "");
		if (owner == null) {
			return out.put("Result", false).put("ResultCode", 1000);
		}
		if (completed(owner[0], owner[1])) {
			return out.put("Result", false).put("ResultCode", 2000).put("Data", owner[1]);
		}
		return out.put("Result", true).put("ResultCode", 1).put("Auth", authKey).put("Status", status.getOrDefault(owner[0] + "/" + owner[1], 0));
	}

	private synchronized JSONObject join(String authKey) throws JSONException {
		String[] owner = tokens.get(authKey);
		JSONObject out = new JSONObject().put("Auth", authKey == null ? "" : authKey);
		if (owner == null) {
			return out.put("Result", false).put("ResultCode", 999).put("ResultMsg", "Unknown auth key").put("RedirectURL", "").put("Status", 0);
		}
		status.put(owner[0] + "/" + owner[1], JOINED);
		return out.put("Result", true).put("ResultCode", 1).put("ResultMsg", "").put("Status", JOINED)
				.put("RedirectURL", "http://ads.offerwall.example/landing/" + owner[1]);
	}

	private synchronized JSONObject completeInstall(String authKey) throws JSONException {
		String[] owner = tokens.get(authKey);
		if (owner == null || !Integer.valueOf(JOINED).equals(status.get(owner[0] + "/" + owner[1]))) {
			return new JSONObject().put("Result", false).put("ResultCode", 3).put("ResultMsg", "The campaign was not joined.");
		}
		if (completed(owner[0], owner[1])) {
			return new JSONObject().put("Result", false).put("ResultCode", 2000).put("ResultMsg", "Already completed.");
		}
		Object[] row = find(CAMPAIGNS, owner[1]);
		history.computeIfAbsent(owner[0], u -> new ArrayList<>()).add(new JSONObject().put("CampaignKey", owner[1]).put("Name", row[1])
				.put("Type", String.valueOf(row[2])).put("Date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).put("Item", row[3]));
		return new JSONObject().put("Result", true).put("ResultCode", 1).put("ResultMsg", "");
	}

	/** Keeps a question about a campaign the user was shown (its auth key was handed out). */
	private synchronized JSONObject registerInquiry(Map<String, String> params) throws JSONException {
		boolean known = tokens.containsKey(params.get("authkey")) && !params.getOrDefault("question", "").isEmpty();
		if (known) {
			inquiries.add(params);
		}
		return new JSONObject().put("Result", known);
	}

	private synchronized JSONObject offersHistory(Map<String, String> params) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject row : history.getOrDefault(query(params).getOrDefault("usn", ""), new ArrayList<>())) {
			rows.put(row);
		}
		return new JSONObject().put("Result", true).put("CompletedCampaigns", rows);
	}

	private JSONObject promotions(Map<String, String> params, String imageBase) throws JSONException {
		Map<String, String> q = query(params);
		if (!MEDIA_KEY.equals(q.get("media_key"))) {
			return new JSONObject().put("Result", false).put("ResultCode", 1000);
		}
		JSONArray items = new JSONArray();
		for (Object[] row : PROMOTIONS) {
			items.put(campaignJson(q.getOrDefault("usn", ""), row, imageBase));
		}
		return new JSONObject().put("Result", true).put("ResultCode", 1).put("PromotingOffers", items);
	}

	private synchronized String videoCampaign(String authKey) {
		String[] owner = tokens.get(authKey);
		return owner == null ? null : owner[1];
	}

	private JSONObject videoAd(String authKey) throws JSONException {
		String key = videoCampaign(authKey);
		Object[] row = key == null ? null : find(PROMOTIONS, key);
		if (row == null) {
			return new JSONObject().put("Result", false);
		}
		return new JSONObject().put("Result", true).put("VideoAd", new JSONObject().put("Title", row[1]).put("Reward", row[3])
				.put("ImageURL", "").put("VideoURL", "http://ads.offerwall.example/video/" + key + ".mp4"));
	}

	private JSONObject rewardVideo(String authKey) throws JSONException {
		String key = videoCampaign(authKey);
		Object[] row = key == null ? null : find(CAMPAIGNS, key);
		if (row == null || (Integer) row[2] != 16) {
			return new JSONObject().put("Result", false);
		}
		return new JSONObject().put("Result", true).put("VideoInfo", new JSONObject().put("AverageRating", 4.5).put("ADType", 1)
				.put("CampaignName", row[1]).put("CampaignDescription", row[1] + ".").put("ClickAction", "install")
				.put("NumberOfDownloads", "10,000+").put("LandscapeImageURL", "").put("IconImageURL", "")
				.put("RedirectURL", "http://ads.offerwall.example/landing/" + key).put("VideoURL", "http://ads.offerwall.example/video/" + key + ".mp4"));
	}
}
