// Stand-in for the app backend's main-screen tabs (io.bluemoon.activity.talk, .schedule, .agency,
// write.pictureselect.fragment.FandomAlbumFragment, helper.ArtistHelper): the star's members
// (artist/list, from AppBackend's members), talks (talk/list, talk/get and, logged in, talk/insert;
// AppBackend's talks, their replies and heat from their comments), photos
// (photo/list), schedules (schedule/month, schedule/day, schedule/get) and agency notices
// (agency/notices). Lists are newest first and paged by start/count. Schedules are dated in the
// current month when the server starts; POST /admin/schedule adds one and pushes it to every
// device. Voice clips and the YouTube Data API calls are
// AppBackend's (a video found by the app's default search term is added to its records); the
// seeded clips' audio is served under /voice/, and every picture the records link to under /img/.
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public final class TabRoutes implements StandInServer.Routes {
    private final List<JSONObject> photos = new ArrayList<>();
    private final List<JSONObject> schedules = new ArrayList<>();
    private final List<JSONObject> agencyNotices = new ArrayList<>();

    @Override
    public void install(StandInServer server) {
        // Every start gets its own records, beside the AppBackend installed before it.
        final TabRoutes routes = new TabRoutes();
        final AppBackend backend = AppBackend.current;
        try {
            synchronized (backend) {
                routes.seed(backend);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        for (String path : new String[]{"/app/artist/", "/app/talk/", "/app/photo/", "/app/schedule/", "/app/agency/"}) {
            server.route(path, ex -> routes.answer(backend, ex));
        }
        server.route("/voice/", routes::audio);
        server.route("/admin/schedule", ex -> routes.addSchedule(backend, ex));
        server.route("/img/", routes::picture);
    }

    /** The pictures the records link to (members, users, photos, banners): a plain image, one solid colour each. */
    private void picture(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String format = path.endsWith(".jpg") ? "jpeg" : path.endsWith(".png") ? "png" : null;
        if (format == null) {
            StandInServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xffffff));
        g.fillRect(0, 0, 200, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        StandInServer.send(ex, 200, "image/" + format, out.toByteArray());
    }

    /**
     * POST title=...&category=...&startTime=yyyyMMddHHmm&endTime=...&place=..., as the backend's
     * console adds a schedule; every registered device is told of it.
     */
    private void addSchedule(AppBackend backend, HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String body;
        try {
            synchronized (backend) {
                String title = p.getOrDefault("title", ""), start = p.getOrDefault("startTime", "");
                if (!"POST".equals(ex.getRequestMethod()) || title.isEmpty() || !start.matches("\\d{12}")) {
                    body = TimelineRoutes.result("fail");
                } else {
                    int page = schedules.size() + 1;
                    schedule(page, start, p.getOrDefault("endTime", start), title, p.getOrDefault("category", ""), p.get("place"));
                    PushRoutes.current.pushAll(new JSONObject().put("type", "ScheduleRegisted").put("targetIndex", page)
                            .put("artistID", AppBackend.ARTIST_ID).put("artistName", AppBackend.ARTIST_NAME)
                            .put("message", "<b>" + title + "</b><br>" + start.replaceFirst("(\\d{4})(\\d\\d)(\\d\\d)(\\d\\d)", "$1.$2.$3 $4:"))
                            .put("registerTime", PushRoutes.now()));
                    body = TimelineRoutes.result("success");
                }
            }
        } catch (JSONException e) {
            body = null;
        }
        StandInServer.sendJson(ex, body);
    }

    /** The audio of the seeded voice clips (their audioLink "/voice/<n>.m4a"): a short silent WAV each. */
    private void audio(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().matches("/voice/\\d+\\.m4a")) {
            StandInServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        int samples = 800;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) wav.put((byte) 128);
        StandInServer.send(ex, 200, "audio/wav", wav.array());
    }

    private void answer(AppBackend backend, HttpExchange ex) throws IOException {
        Map<String, String> p = StandInServer.params(ex);
        String body;
        try {
            synchronized (backend) {
                body = app(backend, ex.getRequestURI().getPath().substring("/app/".length()), p, backend.userOf(ex));
            }
        } catch (JSONException | RuntimeException e) {
            body = null;
        }
        StandInServer.sendJson(ex, body);
    }

    private String app(AppBackend backend, String path, Map<String, String> p, Long user) throws JSONException {
        switch (path) {
            case "artist/list": {
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, String> m : backend.members().entrySet()) {
                    list.put(new JSONObject().put("tagPresetID", m.getKey()).put("name", m.getValue())
                            .put("keyword_ko", m.getValue()).put("artistID", p.getOrDefault("artistID", AppBackend.ARTIST_ID))
                            .put("artistPersonalID", "p" + m.getKey()).put("imageLink", "/img/star/" + m.getKey() + ".png")
                            .put("activityInfo", "").put("groupName", "Star").put("birthDay", "1990-0" + (m.getKey() % 9 + 1) + "-15")
                            .put("starTimeText", m.getValue()).put("bodyInfo", "").put("debutInfo", ""));
                }
                return ok().put("artistList", list).toString();
            }
            case "talk/list": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject t : backend.talks()) found.add(0, backend.talkOut(t));
                return ok().put("TalkList", page(found, p)).toString();
            }
            case "talk/get": {
                for (JSONObject t : backend.talks()) {
                    if (String.valueOf(t.getLong("talkID")).equals(p.get("talkID"))) return ok().put("Talk", backend.talkOut(t)).toString();
                }
                return new JSONObject().put("result", "deleted").toString();
            }
            case "talk/insert": {
                if (user == null || p.getOrDefault("title", "").trim().isEmpty()) return new JSONObject().put("result", "fail").toString();
                long id = backend.talks().size() + 1;
                backend.talks().add(new JSONObject().put("talkID", id).put("artistID", p.getOrDefault("artistID", AppBackend.ARTIST_ID))
                        .put("title", p.get("title")).put("anonymous", Integer.parseInt(p.getOrDefault("anonymous", "0")))
                        .put("content", p.getOrDefault("content", "[]")));
                return ok().put("talkID", id).toString();
            }
            case "photo/list": {
                List<JSONObject> found = new ArrayList<>(photos);
                Collections.reverse(found);
                return ok().put("imageList", page(found, p)).toString();
            }
            case "schedule/month": {
                JSONArray days = new JSONArray();
                String month = p.getOrDefault("month", "");
                for (JSONObject s : schedules) {
                    if (s.getString("startTime").startsWith(month)) {
                        days.put(new JSONObject().put("day", Integer.parseInt(s.getString("startTime").substring(6, 8)))
                                .put("category", s.getString("category")));
                    }
                }
                return ok().put("monthSchedule", days).toString();
            }
            case "schedule/day": {
                JSONArray list = new JSONArray();
                for (JSONObject s : schedules) if (s.getString("startTime").startsWith(p.getOrDefault("day", "-"))) list.put(s);
                return ok().put("dayScheduleList", list).toString();
            }
            case "schedule/get": {
                for (JSONObject s : schedules) {
                    if (String.valueOf(s.getInt("pageIndex")).equals(p.get("pageIndex"))) return ok().put("schedule", s).toString();
                }
                return new JSONObject().put("result", "deleted").toString();
            }
            case "agency/notices": {
                List<JSONObject> found = new ArrayList<>(agencyNotices);
                Collections.reverse(found);
                return ok().put("agencyNoticeList", page(found, p)).toString();
            }
            default: return null;
        }
    }

    private static JSONArray page(List<JSONObject> list, Map<String, String> p) {
        int start = Integer.parseInt(p.getOrDefault("start", "0"));
        int count = Integer.parseInt(p.getOrDefault("count", "20"));
        JSONArray out = new JSONArray();
        for (int i = start; i < Math.min(list.size(), start + count); i++) out.put(list.get(i));
        return out;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", "success");
    }

    private static String text(String text) throws JSONException {
        return new JSONArray().put(new JSONObject().put("type", "ftext").put("text", text).put("style", 0)).toString();
    }

    // ---- starting records

    private void seed(AppBackend backend) throws JSONException {
        backend.talks().add(new JSONObject().put("talkID", 2).put("artistID", AppBackend.ARTIST_ID).put("title", "Favourite song?")
                .put("anonymous", 1));
        backend.videos().add(new JSONObject().put("id", "vid003").put("title", "Fandom star highlights")
                .put("publishedAt", "2016-07-01T10:00:00.000Z").put("duration", "PT10M"));
        for (int i = 1; i <= 4; i++) {
            photos.add(new JSONObject().put("imageIndex", i).put("imageLink", "/img/photo/" + i + ".jpg"));
        }
        String month = new SimpleDateFormat("yyyyMM", Locale.US).format(Calendar.getInstance().getTime());
        schedule(1, month + "051900", month + "052000", "Music show", "Broadcast", "KBS hall");
        schedule(2, month + "051000", month + "051100", "Radio guest", "Broadcast", null);
        schedule(3, month + "201800", month + "202130", "Fan concert", "Concert", "Olympic hall");
        agencyNotices.add(new JSONObject().put("noticeID", 1).put("type", 2).put("title", "Fan club opens")
                .put("start", "2016-05-01").put("end", "2999-12-31").put("content", text("Sign up from May 1st.")));
        agencyNotices.add(new JSONObject().put("noticeID", 2).put("type", 2).put("title", "Concert tickets")
                .put("start", "2016-06-01").put("end", "2999-12-31").put("content", text("Tickets go on sale June 10th.")));
    }

    private void schedule(int page, String start, String end, String title, String category, String place) throws JSONException {
        JSONObject s = new JSONObject().put("pageIndex", page).put("artistID", AppBackend.ARTIST_ID).put("title", title)
                .put("category", category).put("startTime", start).put("endTime", end).put("attendMems", "Member A");
        if (place != null) s.put("place", place);
        schedules.add(s);
    }
}
