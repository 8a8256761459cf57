/*
 * Stand-in backend (see BackendServer): the mine tab's endpoints. The rank is computed from the step uploads
 * SportRoutes keeps (each user's steps of yesterday); feedback is stored here; the latest version and its
 * package come from the seed key "mine" (read at each check, so a test may raise it).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MineRoutes {

    /** Per server: the feedback received, in order ({userid, content, linkway, time}). */
    private static final Map<BackendServer, List<JsonObject>> FEEDBACK =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** The feedback a server has stored. */
    public static List<JsonObject> feedback(BackendServer s) {
        return FEEDBACK.get(s);
    }

    static void register(BackendServer s) {
        List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<>());
        FEEDBACK.put(s, feedback);

        s.route("/mine/rank", req -> {
            String me = s.user(req).get("userid").getAsString();
            LocalDate yesterday = LocalDate.now().minusDays(1);
            String day = yesterday.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonObject u : s.users.values()) {
                int steps = SportRoutes.daySteps(s, u.get("userid").getAsString(), day);
                if (steps > 0) {
                    JsonObject item = new JsonObject();
                    item.addProperty("uid", u.get("userid").getAsString());
                    item.addProperty("unickname", u.get("username").getAsString());
                    item.addProperty("usteps", steps);
                    item.addProperty("uavatar", u.get("pic").getAsString());
                    ranked.add(item);
                }
            }
            ranked.sort((a, b) -> b.get("usteps").getAsInt() - a.get("usteps").getAsInt());
            JsonObject o = new JsonObject();
            o.addProperty("mranking", "未上榜");
            o.addProperty("mdate", yesterday.toString());
            o.addProperty("msteps", "0");
            JsonArray list = new JsonArray();
            for (int i = 0; i < ranked.size(); i++) {
                JsonObject item = ranked.get(i);
                item.addProperty("uranking", String.valueOf(i + 1));
                if (me.equals(item.remove("uid").getAsString())) {
                    o.addProperty("mranking", String.valueOf(i + 1));
                    o.addProperty("msteps", item.get("usteps").getAsString());
                }
                list.add(item);
            }
            o.add("list", list);
            return o;
        });
        s.route("/mine/feedback", req -> {
            String userid = s.user(req).get("userid").getAsString();
            String content = req.need("content");
            if (content.length() > 200) {
                throw new BackendServer.Fail("内容不能超过200字");
            }
            JsonObject f = new JsonObject();
            f.addProperty("userid", userid);
            f.addProperty("content", content);
            f.addProperty("linkway", req.params.getOrDefault("linkway", ""));
            f.addProperty("time", System.currentTimeMillis());
            feedback.add(f);
            BackendServer.log("feedback from " + userid + ": " + content);
            return new JsonObject();
        });
        s.route("/mine/version", req -> {
            JsonObject latest = s.seed.getAsJsonObject("mine").getAsJsonObject("latest");
            String version = latest.get("version").getAsString();
            JsonObject o = new JsonObject();
            if (compare(version, req.need("version")) > 0) {
                String name = "ihealth_" + version + ".apk";
                if (s.file(name) == null) {
                    s.putFile(name, apk(version, latest.get("size").getAsInt()));
                }
                o.addProperty("version", version);
                o.addProperty("desc", latest.get("desc").getAsString());
                o.addProperty("url", s.baseUrl() + "/files/" + name);
            }
            return o;
        });
    }

    /** Compares dotted version names number by number ("1.10" > "1.9"); a part that is no number counts 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i) - part(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The package of a version: size bytes of its name, repeated. */
    private static byte[] apk(String version, int size) {
        byte[] name = ("iHealth " + version + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = name[i % name.length];
        }
        return data;
    }
}
