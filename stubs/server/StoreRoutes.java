/*
 * Stand-in backend (see BackendServer): the software store and the discovery tabs' endpoints. The apps, their
 * comments, the hot words, the discovery channels (tabs) and the mall come from the seed key "store" (the
 * hot words are read at each request, so a test may change them); each app gets an icon, screenshots and a
 * package of its stated size, served as files. A news channel's tab lists the news of its feed channel (seed
 * key "disco", whose pages and pictures DiscoRoutes serves). Answered from that and from the state kept
 * here: keyword search, 10 a page; comments per app and version with their good/bad counts and whether the
 * caller commented; the download and install reports (a user's first install of an app earns points).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;


public class StoreRoutes {

    private static final int PAGE_SIZE = 10;
    private static final int INSTALL_POINTS = 10;
    private static final String[] COLORS = {"26A69A", "5C6BC0", "EF5350", "FFA726", "8D6E63", "42A5F5", "AB47BC"};

    /** Per server: the reports received, in order ({detailid, appid, status, userid}), and the comments. */
    private static final Map<BackendServer, List<JsonObject>> REPORTS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<BackendServer, List<JsonObject>> COMMENTS = Collections.synchronizedMap(new WeakHashMap<>());

    /** The download and install reports a server has received. */
    public static List<JsonObject> reports(BackendServer s) {
        return REPORTS.get(s);
    }

    /** A comment of user userid on version of app appId, as made from another client. */
    public static void comment(BackendServer s, String appId, String version, String userid, String text, boolean good) {
        JsonObject c = new JsonObject();
        c.addProperty("app", appId);
        c.addProperty("v", version);
        c.addProperty("uid", userid);
        c.addProperty("u", s.users.containsKey(userid) ? s.users.get(userid).get("username").getAsString() : userid);
        c.addProperty("c", text);
        c.addProperty("g", good ? 1 : 0);
        c.addProperty("t", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        COMMENTS.get(s).add(0, c);
    }

    static void register(BackendServer s) {
        JsonObject seed = s.seed.getAsJsonObject("store");
        List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());
        REPORTS.put(s, reports);
        List<JsonObject> comments = Collections.synchronizedList(new ArrayList<>());
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            comments.add(e.getAsJsonObject());
        }
        COMMENTS.put(s, comments);
        Map<String, JsonObject> types = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("types")) {
            types.put(e.getAsJsonObject().get("en_code").getAsString(), e.getAsJsonObject());
        }
        Map<String, JsonObject> apps = new LinkedHashMap<>();
        int n = 0;
        for (JsonElement e : seed.getAsJsonArray("apps")) {
            JsonObject a = e.getAsJsonObject();
            String id = a.get("id").getAsString();
            String color = COLORS[n++ % COLORS.length];
            a.addProperty("icon", s.putFile("store_" + id + ".png", BackendServer.picture(color, 96, 96)));
            JsonArray pics = new JsonArray();
            for (int i = 0; i < a.get("pics").getAsInt(); i++) {
                pics.add(s.putFile("store_" + id + "_" + i + ".png", BackendServer.picture(COLORS[(n + i) % COLORS.length], 90, 160)));
            }
            a.add("pic_list", pics);
            a.addProperty("apk", s.putFile("store_" + id + ".apk",
                    apk(a.get("pkg").getAsString() + " " + a.get("v").getAsString(), a.get("kb").getAsInt() * 1024)));
            apps.put(id, a);
        }
        Map<String, JsonObject> news = new LinkedHashMap<>();
        for (JsonElement e : s.seed.getAsJsonObject("disco").getAsJsonArray("news")) {
            news.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        /* en_code of each mall channel -> its page, listing its products. */
        Map<String, String> malls = new ConcurrentHashMap<>();
        for (JsonObject t : types.values()) {
            if (t.has("mall")) {
                StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                        .append(t.get("name").getAsString()).append("</title></head><body>");
                for (JsonElement e : t.getAsJsonArray("mall")) {
                    page.append("<p>").append(e.getAsString()).append("</p>");
                }
                String code = t.get("en_code").getAsString();
                malls.put(code, s.putFile("store_" + code + ".html",
                        page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8)));
            }
        }
        /* userid|app_id of each install that earned points. */
        Set<String> awarded = ConcurrentHashMap.newKeySet();

        s.route("/store/classify", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : types.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("name", t.get("name").getAsString());
                o.addProperty("en_code", t.get("en_code").getAsString());
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("typelist", list);
            return o;
        });
        s.route("/store/head", req -> {
            JsonObject t = types.get(req.need("type"));
            JsonArray slides = new JsonArray();
            if (t != null && t.has("ch")) {
                for (JsonObject item : channelNews(news, t.get("ch").getAsString())) {
                    if (slides.size() < 3) {
                        slides.add(slide(item.get("pic").getAsString(), item.get("url").getAsString(), item.get("t").getAsString()));
                    }
                }
            } else if ("software".equals(req.param("type"))) {
                for (JsonObject a : apps.values()) {
                    JsonArray pics = a.getAsJsonArray("pic_list");
                    if (slides.size() < 3 && pics.size() > 0) {
                        slides.add(slide(pics.get(0).getAsString(), pics.get(0).getAsString(), a.get("n").getAsString()));
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.add("slidelist", slides);
            return o;
        });
        s.route("/store/news", req -> {
            JsonObject t = types.get(req.need("type"));
            if (t == null) {
                throw new BackendServer.Fail("没有该频道");
            }
            JsonObject o = new JsonObject();
            if (t.has("mall")) {
                o.addProperty("url", malls.get(t.get("en_code").getAsString()));
                return o;
            }
            JsonArray list = new JsonArray();
            List<JsonObject> items = t.has("ch") ? channelNews(news, t.get("ch").getAsString()) : new ArrayList<>();
            for (int i = from(req); i < items.size() && i < from(req) + PAGE_SIZE; i++) {
                JsonObject item = items.get(i);
                JsonObject e = new JsonObject();
                e.addProperty("newid", item.get("id").getAsString());
                e.addProperty("title", item.get("t").getAsString());
                e.addProperty("source", item.get("src").getAsString());
                e.addProperty("posttime", item.get("d").getAsString());
                e.addProperty("pic_url", item.get("pic").getAsString());
                e.addProperty("content_url", item.get("url").getAsString());
                list.add(e);
            }
            o.add("list", list);
            return o;
        });
        s.route("/store/hotwords", req -> {
            JsonObject body = JsonParser.parseString(req.body).getAsJsonObject();
            if (!body.has("page")) {
                throw new BackendServer.Fail("缺少参数 page");
            }
            JsonObject o = new JsonObject();
            o.add("keylist", s.seed.getAsJsonObject("store").get("hotwords"));
            return o;
        });
        s.route("/store/apps", req -> {
            String keyword = req.param("keyword") == null ? "" : req.param("keyword").toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : apps.values()) {
                if ((a.get("n").getAsString() + " " + a.get("d").getAsString()).toLowerCase().contains(keyword)) {
                    found.add(a);
                }
            }
            JsonArray list = new JsonArray();
            for (int i = from(req); i < found.size() && i < from(req) + PAGE_SIZE; i++) {
                list.add(appInfo(found.get(i), reports));
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
        s.route("/store/detail", req -> {
            JsonObject a = apps.get(req.need("appid"));
            if (a == null) {
                throw new BackendServer.Fail("应用不存在");
            }
            JsonObject o = appInfo(a, reports);
            int[] counts = counts(comments, a.get("id").getAsString(), a.get("v").getAsString());
            o.addProperty("rating", counts[0] + counts[1] == 0 ? "0"
                    : String.format(java.util.Locale.ROOT, "%.1f", 5.0 * counts[0] / (counts[0] + counts[1])));
            o.addProperty("app_version", a.get("v").getAsString());
            o.addProperty("author_name", a.get("au").getAsString());
            o.addProperty("istest", a.get("test").getAsString());
            o.addProperty("update_time", a.get("t").getAsString());
            o.addProperty("app_detail", a.get("n").getAsString() + "：" + a.get("d").getAsString() + "。");
            o.addProperty("type_id", a.get("type").getAsString());
            o.addProperty("type_name", types.get(a.get("type").getAsString()).get("name").getAsString());
            o.add("app_label", a.get("tags"));
            o.add("pic_list", a.get("pic_list"));
            return o;
        });
        s.route("/store/comments", req -> {
            String app = req.need("appid");
            String version = req.need("version");
            String userid = String.valueOf(req.param("userid"));
            List<JsonObject> mine = new ArrayList<>();
            boolean commented = false;
            synchronized (comments) {
                for (JsonObject c : comments) {
                    if (c.get("app").getAsString().equals(app) && c.get("v").getAsString().equals(version)) {
                        mine.add(c);
                        commented |= c.has("uid") && c.get("uid").getAsString().equals(userid);
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (int i = from(req); i < mine.size() && i < from(req) + PAGE_SIZE; i++) {
                JsonObject c = mine.get(i);
                JsonObject e = new JsonObject();
                e.addProperty("content", c.get("c").getAsString());
                e.addProperty("comment_username", c.get("u").getAsString());
                e.addProperty("comment_time", c.get("t").getAsString());
                e.addProperty("ishigh", c.get("g").getAsInt() == 1 ? "1" : "0");
                list.add(e);
            }
            int[] counts = counts(comments, app, version);
            JsonObject o = new JsonObject();
            o.addProperty("good_evaluation", String.valueOf(counts[0]));
            o.addProperty("poor_evaluation", String.valueOf(counts[1]));
            o.addProperty("iscomment", commented ? "1" : "0");
            o.add("list", list);
            return o;
        });
        s.route("/store/report", req -> {
            JsonObject r = new JsonObject();
            r.addProperty("detailid", req.need("detailid"));
            r.addProperty("appid", req.need("appid"));
            r.addProperty("status", req.need("status"));
            r.addProperty("userid", String.valueOf(req.param("userid")));
            reports.add(r);
            JsonArray list = new JsonArray();
            if ("1200".equals(r.get("status").getAsString())) {
                JsonObject u = s.users.get(r.get("userid").getAsString());
                boolean add = u != null && awarded.add(r.get("userid").getAsString() + "|" + r.get("appid").getAsString());
                if (add) {
                    synchronized (u) {
                        u.addProperty("integral",
                                String.valueOf(Integer.parseInt(u.get("integral").getAsString()) + INSTALL_POINTS));
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("isadd", add ? "1" : "0");
                list.add(item);
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
    }

    /** The index of the first item of the asked page (from "1"). */
    private static int from(BackendServer.Req req) {
        return (Math.max(1, req.intParam("page", 1)) - 1) * PAGE_SIZE;
    }

    private static List<JsonObject> channelNews(Map<String, JsonObject> news, String ch) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : news.values()) {
            if (item.get("ch").getAsString().equals(ch)) {
                list.add(item);
            }
        }
        return list;
    }

    private static JsonObject slide(String pic, String url, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("pic_url", pic);
        o.addProperty("content_url", url);
        o.addProperty("title", title);
        return o;
    }

    /** An app as the list shows it; its downloads are the seed's count and the downloads reported since. */
    private static JsonObject appInfo(JsonObject a, List<JsonObject> reports) {
        long downloads = a.get("dl").getAsLong();
        synchronized (reports) {
            for (JsonObject r : reports) {
                if (r.get("appid").getAsString().equals(a.get("id").getAsString()) && "1417".equals(r.get("status").getAsString())) {
                    downloads++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("app_id", a.get("id").getAsString());
        o.addProperty("name", a.get("n").getAsString());
        o.addProperty("short_description", a.get("d").getAsString());
        o.addProperty("icon_url", a.get("icon").getAsString());
        o.addProperty("packagename", a.get("pkg").getAsString());
        o.addProperty("downloadnum", String.valueOf(downloads));
        o.addProperty("app_size", a.get("kb").getAsLong() * 1024);
        o.addProperty("download_url", a.get("apk").getAsString());
        return o;
    }

    /** The good and bad comments of a version. */
    private static int[] counts(List<JsonObject> comments, String app, String version) {
        int[] counts = new int[2];
        synchronized (comments) {
            for (JsonObject c : comments) {
                if (c.get("app").getAsString().equals(app) && c.get("v").getAsString().equals(version)) {
                    counts[c.get("g").getAsInt() == 1 ? 0 : 1]++;
                }
            }
        }
        return counts;
    }

    /** A package: size bytes of its name, repeated. */
    private static byte[] apk(String name, int size) {
        byte[] text = (name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = text[i % text.length];
        }
        return data;
    }
}
