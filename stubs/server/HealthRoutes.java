/*
 * Stand-in backend (see BackendServer): the health endpoints. Each user's readings (name, value, judge, isalarm,
 * collect_time "yyyy-MM-dd HH:mm:ss", type) are kept here as reported; the latest reading of each kind, the
 * week/month/year chart points (the mean of each day or month), the all list (newest first, 10 a page) and the
 * points of a report are computed from them. Points: the first report of a kind on a day adds 5 to the user's
 * "integral". The tab's ads and the shop page of each kind come from the seed key "health".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;


class HealthRoutes {

    static final List<String> KINDS = Arrays.asList("bloodPressure", "temperature", "bloodGlucose", "weight",
            "oxygen", "ECG");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");
    private static final int PAGE_SIZE = 10;
    private static final int POINTS = 5;

    static void register(BackendServer s) {
        JsonObject seed = s.seed.getAsJsonObject("health");
        Map<String, String> shop = new HashMap<>();
        for (String kind : KINDS) {
            String name = seed.getAsJsonObject("shop").get(kind).getAsString();
            shop.put(kind, s.putFile("health_shop_" + kind + ".html", page(name, name + "，在线选购。")));
        }
        JsonArray slides = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            String n = "health_ad_" + slides.size();
            JsonObject slide = new JsonObject();
            slide.addProperty("title", ad.get("title").getAsString());
            slide.addProperty("pic_url", s.putFile(n + ".png", BackendServer.picture(ad.get("color").getAsString(), 320, 160)));
            slide.addProperty("content_url", s.putFile(n + ".html",
                    page(ad.get("title").getAsString(), ad.get("text").getAsString())));
            slides.add(slide);
        }
        /* userid -> readings in the order reported; "userid|kind|yyyyMMdd" of the reports that added points. */
        Map<String, List<JsonObject>> readings = new ConcurrentHashMap<>();
        Set<String> awarded = ConcurrentHashMap.newKeySet();

        s.route("/health/report", req -> {
            JsonObject u = s.user(req);
            String userid = req.need("userid");
            JsonObject r = new JsonObject();
            r.addProperty("name", kind(req));
            r.addProperty("value", req.need("value"));
            try {
                String[] parts = req.need("value").split("/");
                Double.parseDouble(parts["bloodPressure".equals(kind(req)) ? 1 : 0]);
                Double.parseDouble(parts[0]);
            } catch (RuntimeException e) {
                throw new BackendServer.Fail("数据格式错误");
            }
            r.addProperty("judge", req.params.getOrDefault("judge", ""));
            r.addProperty("isalarm", req.params.getOrDefault("isalarm", "0"));
            String time = req.param("collect_time");
            if (time == null || time.isEmpty()) {
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            }
            try {
                LocalDateTime.parse(time, TIME);
            } catch (DateTimeParseException e) {
                throw new BackendServer.Fail("时间格式错误");
            }
            r.addProperty("collect_time", time);
            r.addProperty("type", req.param("type"));
            List<JsonObject> list = readings.computeIfAbsent(userid, k -> new ArrayList<>());
            synchronized (list) {
                list.add(r);
            }
            boolean add = awarded.add(userid + "|" + r.get("name").getAsString() + "|" + today());
            JsonObject o = new JsonObject();
            synchronized (u) {
                if (add) {
                    u.addProperty("integral", String.valueOf(Integer.parseInt(u.get("integral").getAsString()) + POINTS));
                }
                o.addProperty("score", u.get("integral").getAsString());
            }
            o.addProperty("isadd", add ? "1" : "0");
            return o;
        });
        s.route("/health/latest", req -> {
            s.user(req);
            JsonArray list = new JsonArray();
            for (String kind : KINDS) {
                List<JsonObject> own = of(readings, req.need("userid"), kind);
                JsonObject item = new JsonObject();
                item.addProperty("name", kind);
                item.addProperty("value", own.isEmpty() ? "" : tileValue(own.get(0)));
                item.addProperty("isalarm", own.isEmpty() ? "0" : own.get(0).get("isalarm").getAsString());
                item.addProperty("product_url", shop.get(kind));
                list.add(item);
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
        s.route("/health/ads", req -> {
            JsonObject o = new JsonObject();
            o.add("slidelist", slides.deepCopy());
            return o;
        });
        s.route("/health/count", req -> {
            s.user(req);
            String kind = kind(req);
            List<JsonObject> own = of(readings, req.need("userid"), kind);
            LocalDate today = LocalDate.parse(req.params.getOrDefault("time", today()), DAY);
            JsonObject o = new JsonObject();
            o.add("list", "all".equals(req.need("type")) ? page(own, req.intParam("page", 1))
                    : chart(own, kind, req.need("type"), today));
            return o;
        });
    }

    /** Today (yyyyMMdd) in the default time zone (through java.util, which takes any zone). */
    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static String kind(BackendServer.Req req) {
        String kind = req.need("name");
        if (!KINDS.contains(kind)) {
            throw new BackendServer.Fail("未知的体检项目");
        }
        return kind;
    }

    /** That user's readings of one kind, newest (by collect_time, then by report) first. */
    private static List<JsonObject> of(Map<String, List<JsonObject>> readings, String userid, String kind) {
        List<JsonObject> own = new ArrayList<>();
        List<JsonObject> all = readings.getOrDefault(userid, Collections.emptyList());
        synchronized (all) {
            for (JsonObject r : all) {
                if (kind.equals(r.get("name").getAsString())) {
                    own.add(0, r);
                }
            }
        }
        own.sort((a, b) -> b.get("collect_time").getAsString().compareTo(a.get("collect_time").getAsString()));
        return own;
    }

    /** The tile shows a weight's first part (a scale reports weight/BMI/...), any other value whole. */
    private static String tileValue(JsonObject r) {
        String value = r.get("value").getAsString();
        return "weight".equals(r.get("name").getAsString()) ? value.split("/")[0] : value;
    }

    private static JsonArray page(List<JsonObject> own, int page) {
        JsonArray list = new JsonArray();
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        for (int i = from; i < Math.min(from + PAGE_SIZE, own.size()); i++) {
            JsonObject r = own.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("hid", r.get("name").getAsString());
            row.addProperty("value", r.get("value").getAsString());
            row.addProperty("judge", r.get("judge").getAsString());
            row.addProperty("time", r.get("collect_time").getAsString());
            list.add(row);
        }
        return list;
    }

    /**
     * week: the 7 days up to today; mon: the 30 days up to today; year: the 12 months up to this one. Each point
     * holds the mean of its readings ("" without one: hdata and ldata for blood pressure, weight, or data);
     * a period without any reading has an empty list.
     */
    private static JsonArray chart(List<JsonObject> own, String kind, String type, LocalDate today) {
        List<String> periods = new ArrayList<>();
        if ("year".equals(type)) {
            for (int i = 11; i >= 0; i--) {
                periods.add(MONTH.format(today.minusMonths(i)));
            }
        } else {
            for (int i = "week".equals(type) ? 6 : 29; i >= 0; i--) {
                periods.add(DAY.format(today.minusDays(i)));
            }
        }
        JsonArray list = new JsonArray();
        boolean any = false;
        for (String period : periods) {
            double[] sum = new double[3];
            for (JsonObject r : own) {
                if (r.get("collect_time").getAsString().replace("-", "").startsWith(period)) {
                    String[] parts = r.get("value").getAsString().split("/");
                    sum[0]++;
                    sum[1] += Double.parseDouble(parts[0]);
                    sum[2] += "bloodPressure".equals(kind) ? Double.parseDouble(parts[1]) : 0;
                }
            }
            any |= sum[0] > 0;
            JsonObject point = new JsonObject();
            point.addProperty("statday", period);
            if ("bloodPressure".equals(kind)) {
                point.addProperty("hdata", sum[0] > 0 ? String.valueOf(Math.round(sum[1] / sum[0])) : "");
                point.addProperty("ldata", sum[0] > 0 ? String.valueOf(Math.round(sum[2] / sum[0])) : "");
            } else {
                point.addProperty("weight".equals(kind) ? "weight" : "data", sum[0] > 0 ? mean(sum[1] / sum[0]) : "");
            }
            list.add(point);
        }
        return any ? list : new JsonArray();
    }

    /** One decimal, without a trailing ".0". */
    private static String mean(double v) {
        String s = String.valueOf(Math.round(v * 10) / 10.0);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    private static byte[] page(String title, String text) {
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
