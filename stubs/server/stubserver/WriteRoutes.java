// Stand-in for the app backend's writing and scrapping (io.bluemoon write and scrap screens): a
// new post (message/insert, rewarded) and an edit of one's own post (message/update), both with the
// contents JSON the app builds; the logged-in user's scrap collections (scrap/collections, each
// marked isScrapped when it holds the given item), a new collection (scrap/collection/insert),
// adding an item to one (scrap/item/insert), and a collection's items, newest first, a page at a
// time (scrap/items). Posts live in
// AppBackend, so message/list and message/get show them.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.TimelineRoutes.result;

/**
 * Keeps scraps only in memory, per install, and answers with fixed rules in place of real checks.
 * Collections and items draw their IDs from one shared counter, so the two kinds of ID interleave.
 * A post item copies the post's content when it is added, so later edits to the post do not show
 * in it. The first post item carrying an fimg entry sets the collection's cover image, and later
 * items leave it alone.
 */
public final class WriteRoutes implements StandInServer.Routes {
    private final List<JSONObject> collections = new ArrayList<>();
    private final List<JSONObject> items = new ArrayList<>();
    private long nextId = 1;

    @Override
    public void install(StandInServer server) {
        // Every start gets its own records, beside the AppBackend installed before it.
        final WriteRoutes routes = new WriteRoutes();
        final AppBackend backend = AppBackend.current;
        for (String path : new String[]{"/app/message/insert", "/app/message/update", "/app/scrap/"}) {
            server.route(path, ex -> TimelineRoutes.answer(backend, ex, (app, p, user) -> routes.app(backend, app, p, user)));
        }
    }

    private String app(AppBackend backend, String path, Map<String, String> p, Long user) throws JSONException {
        if (user == null) return result("fail");
        switch (path) {
            case "message/insert": {
                String content = p.getOrDefault("content", "[]");
                if (new JSONArray(content).length() == 0) return result("fail");
                int lang = Integer.parseInt(p.getOrDefault("countryCode", "0"));
                JSONObject post = backend.addPost(user, lang, 0, content, 0);
                backend.rewardPost(user);
                return ok().put("messageID", post.getLong("messageID")).toString();
            }
            case "message/update": {
                JSONObject post = backend.post(Long.parseLong(p.get("messageID")));
                if (post == null || post.optBoolean("deleted")) return result("deleted");
                if (post.getLong("userID") != user) return result("fail");
                String content = p.getOrDefault("content", "[]");
                if (new JSONArray(content).length() == 0) return result("fail");
                post.put("content", content);
                return ok().toString();
            }
            case "scrap/collections": {
                JSONArray out = new JSONArray();
                for (JSONObject c : collections) {
                    if (c.getLong("userID") != user) continue;
                    out.put(new JSONObject(c.toString()).put("numItem", itemsOf(c.getLong("collectionID")).size())
                            .put("isScrapped", holds(c.getLong("collectionID"), p) ? 1 : 0));
                }
                return ok().put("CollectionList", out).toString();
            }
            case "scrap/collection/insert": {
                String name = p.getOrDefault("name", "").trim();
                if (name.isEmpty()) return result("fail");
                for (JSONObject c : collections) {
                    if (c.getLong("userID") == user && c.getString("name").equals(name)) return result("duplicate");
                }
                long id = nextId++;
                collections.add(new JSONObject().put("collectionID", id).put("userID", user).put("name", name)
                        .put("coverCode", (int) (id - 1) % 9 + 1).put("coverImage", "").put("titleImage", ""));
                return ok().put("collectionID", id).toString();
            }
            case "scrap/items": {
                long collectionID = Long.parseLong(p.get("collectionID"));
                JSONObject c = collection(collectionID);
                if (c == null || c.getLong("userID") != user) return result("fail");
                List<JSONObject> found = itemsOf(collectionID);
                Collections.reverse(found);
                return ok().put("ItemList", AppBackend.page(found, p)).toString();
            }
            case "scrap/item/insert": {
                long collectionID = Long.parseLong(p.get("collectionID"));
                JSONObject c = collection(collectionID);
                if (c == null || c.getLong("userID") != user) return result("fail");
                if (holds(collectionID, p)) return result("duplicate");
                int type = Integer.parseInt(p.getOrDefault("itemType", "1"));
                long realID = Long.parseLong(p.get("realID"));
                JSONObject item = new JSONObject().put("itemID", nextId++).put("collectionID", collectionID)
                        .put("itemType", type).put("realID", realID).put("note", p.getOrDefault("note", ""))
                        .put("index", itemsOf(collectionID).size());
                if (type == 1) {
                    JSONObject post = backend.post(realID);
                    if (post == null) return result("deleted");
                    item.put("content", post.getString("content"));
                    if (c.optString("coverImage").isEmpty()) c.put("coverImage", firstImage(post.getString("content")));
                }
                items.add(item);
                return ok().put("itemID", item.getLong("itemID")).toString();
            }
            default:
                return null;
        }
    }

    private JSONObject collection(long collectionID) throws JSONException {
        for (JSONObject c : collections) if (c.getLong("collectionID") == collectionID) return c;
        return null;
    }

    private List<JSONObject> itemsOf(long collectionID) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject i : items) if (i.getLong("collectionID") == collectionID) found.add(i);
        return found;
    }

    /** Whether the collection holds the item named by the request's itemType and realID. */
    private boolean holds(long collectionID, Map<String, String> p) throws JSONException {
        if (!p.containsKey("realID")) return false;
        for (JSONObject i : itemsOf(collectionID)) {
            if (String.valueOf(i.getLong("realID")).equals(p.get("realID"))
                    && String.valueOf(i.getInt("itemType")).equals(p.getOrDefault("itemType", "1"))) return true;
        }
        return false;
    }

    private static String firstImage(String content) throws JSONException {
        JSONArray arr = new JSONArray(content);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            if ("fimg".equals(o.optString("type"))) return o.optString("url");
        }
        return "";
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", "success");
    }
}
