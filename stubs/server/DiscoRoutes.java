/*
 * Stand-in backend (see BackendServer): the discovery endpoints. The channels, categories, news and loading
 * images come from the seed key "disco"; each news item gets a page and a picture, served as files. The feed
 * (top news, a channel's newest news, older pages before a given item), the details with their praise counts,
 * and each user's praise and collection (toggled per request, collections listed latest first, 10 a page)
 * are answered from that and from the state kept here.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;


class DiscoRoutes {

    private static final int PAGE_SIZE = 10;
    private static final String[] COLORS = {"E57373", "64B5F6", "81C784", "FFB74D", "BA68C8", "4DB6AC"};

    static void register(BackendServer s) {
        JsonObject seed = s.seed.getAsJsonObject("disco");
        Map<String, JsonObject> news = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            String id = n.get("id").getAsString();
            n.addProperty("pic", s.putFile("disco_" + id + ".png",
                    BackendServer.picture(COLORS[Math.abs(id.hashCode()) % COLORS.length], 160, 120)));
            String page = "<html><head><meta charset=\"utf-8\"><title>" + n.get("t").getAsString() + "</title></head>"
                    + "<body><h1>" + n.get("t").getAsString() + "</h1><p>" + n.get("src").getAsString() + " "
                    + n.get("d").getAsString() + "</p><img src=\"" + n.get("pic").getAsString() + "\"></body></html>";
            n.addProperty("url", s.putFile("disco_" + id + ".html", page.getBytes(StandardCharsets.UTF_8)));
            news.put(id, n);
        }
        JsonArray loading = new JsonArray();
        for (JsonElement color : seed.getAsJsonArray("loading")) {
            JsonObject img = new JsonObject();
            img.addProperty("imageUrl", s.putFile("disco_loading_" + color.getAsString() + ".png",
                    BackendServer.picture(color.getAsString(), 160, 120)));
            loading.add(img);
        }
        /* newid -> the users who praised it; userid -> the news ids collected, oldest first. */
        Map<String, Set<String>> praised = new ConcurrentHashMap<>();
        Map<String, List<String>> collected = new ConcurrentHashMap<>();

        s.route("/disco/channels", req -> {
            JsonObject o = new JsonObject();
            o.add("channels", seed.get("channels"));
            o.add("categories", seed.get("categories"));
            return o;
        });
        s.route("/disco/topnews", req -> list(news, "", null, Integer.MAX_VALUE));
        s.route("/disco/news", req -> list(news, channel(seed, req), null, req.intParam("size", PAGE_SIZE)));
        s.route("/disco/history", req ->
                list(news, channel(seed, req), req.param("before"), req.intParam("size", PAGE_SIZE)));
        s.route("/disco/loadingimgs", req -> {
            JsonObject o = new JsonObject();
            o.add("list", loading);
            return o;
        });
        s.route("/disco/detail", req -> {
            JsonObject n = item(news, req);
            String userid = String.valueOf(req.param("userid"));
            JsonObject o = collectionItem(n);
            o.addProperty("share_url", n.get("url").getAsString());
            o.addProperty("praise", praise(n, praised));
            o.addProperty("ispraise", praised.getOrDefault(o.get("newid").getAsString(), Collections.<String>emptySet()).contains(userid)
                    ? "1" : "0");
            o.addProperty("collect", collected.getOrDefault(userid, Collections.<String>emptyList()).contains(o.get("newid").getAsString())
                    ? "1" : "0");
            return o;
        });
        s.route("/disco/praise", req -> {
            JsonObject n = item(news, req);
            String userid = s.user(req).get("userid").getAsString();
            Set<String> users = praised.computeIfAbsent(n.get("id").getAsString(), k -> ConcurrentHashMap.newKeySet());
            boolean now = users.add(userid) || !users.remove(userid);
            JsonObject o = new JsonObject();
            o.addProperty("ispraise", now ? "1" : "0");
            o.addProperty("praise", praise(n, praised));
            return o;
        });
        s.route("/disco/collect", req -> {
            String id = item(news, req).get("id").getAsString();
            List<String> ids = collected.computeIfAbsent(s.user(req).get("userid").getAsString(), k -> new ArrayList<>());
            JsonObject o = new JsonObject();
            synchronized (ids) {
                boolean now = !ids.remove(id) && ids.add(id);
                o.addProperty("collect", now ? "1" : "0");
            }
            return o;
        });
        s.route("/disco/collections", req -> {
            List<String> ids = collected.getOrDefault(s.user(req).get("userid").getAsString(), new ArrayList<>());
            int from = (Math.max(1, req.intParam("page", 1)) - 1) * PAGE_SIZE;
            JsonArray list = new JsonArray();
            synchronized (ids) {
                for (int i = ids.size() - 1 - from; i >= 0 && i > ids.size() - 1 - from - PAGE_SIZE; i--) {
                    list.add(collectionItem(news.get(ids.get(i))));
                }
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
    }

    /** The asked channel, or the first one. */
    private static String channel(JsonObject seed, BackendServer.Req req) {
        String ch = req.param("channel");
        return ch != null ? ch : seed.getAsJsonArray("channels").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** Up to size feed entries of channel ch (newest first), after the entry before when it is given. */
    private static JsonObject list(Map<String, JsonObject> news, String ch, String before, int size) {
        JsonArray list = new JsonArray();
        boolean started = before == null;
        for (JsonObject n : news.values()) {
            if (!n.get("ch").getAsString().equals(ch)) {
                continue;
            }
            if (started && list.size() < size) {
                JsonObject e = new JsonObject();
                e.addProperty("id", n.get("id").getAsString());
                e.addProperty("title", n.get("t").getAsString());
                e.addProperty("source", n.get("src").getAsString());
                e.addProperty("imageUrl", n.get("pic").getAsString());
                e.addProperty("linkUrl", n.get("url").getAsString());
                e.addProperty("categoryType", n.has("cat") ? n.get("cat").getAsInt() : 1);
                e.addProperty("redirect", n.has("r") ? n.get("r").getAsInt() : 0);
                list.add(e);
            }
            started |= n.get("id").getAsString().equals(before);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private static JsonObject item(Map<String, JsonObject> news, BackendServer.Req req) {
        JsonObject n = news.get(req.need("newid"));
        if (n == null) {
            throw new BackendServer.Fail("资讯不存在");
        }
        return n;
    }

    private static int praise(JsonObject n, Map<String, Set<String>> praised) {
        return n.get("p").getAsInt() + praised.getOrDefault(n.get("id").getAsString(), Collections.<String>emptySet()).size();
    }

    /** A news item as the detail and the collection list show it. */
    private static JsonObject collectionItem(JsonObject n) {
        JsonObject o = new JsonObject();
        o.addProperty("newid", n.get("id").getAsString());
        o.addProperty("title", n.get("t").getAsString());
        o.addProperty("source", n.get("src").getAsString());
        o.addProperty("posttime", n.get("d").getAsString());
        o.addProperty("pic_url", n.get("pic").getAsString());
        o.addProperty("content_url", n.get("url").getAsString());
        return o;
    }
}
