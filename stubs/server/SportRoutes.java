/*
 * Stand-in backend (see BackendServer): the sport endpoints. Each user's hourly step uploads are kept here,
 * keyed by the hour ("yyyyMMdd HH"); today's detail and the week, month, year and all-days summaries are
 * summed from them. The weather of a city comes from the seed key "sport".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

class SportRoutes {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");
    private static final int PAGE_SIZE = 10;

    /** Per server: userid -> hour key -> {steps, energy (kcal), dis (m), times (ms)} as uploaded. */
    private static final Map<BackendServer, Map<String, Map<String, JsonObject>>> UPLOADS =
            Collections.synchronizedMap(new WeakHashMap<>());

    static void register(BackendServer s) {
        Map<String, Map<String, JsonObject>> uploads = new ConcurrentHashMap<>();
        UPLOADS.put(s, uploads);

        s.route("/sport/report", req -> {
            s.user(req);
            Map<String, JsonObject> hours = uploads.computeIfAbsent(req.need("userid"), u -> new TreeMap<>());
            synchronized (hours) {
                for (JsonElement e : JsonParser.parseString(req.need("list")).getAsJsonArray()) {
                    JsonObject item = e.getAsJsonObject();
                    hours.put(item.get("start_time").getAsString(), item);
                }
            }
            return new JsonObject();
        });
        s.route("/sport/detail", req -> {
            s.user(req);
            String day = req.need("time");
            JsonArray list = new JsonArray();
            Map<String, JsonObject> hours = uploads.getOrDefault(req.need("userid"), Collections.emptyMap());
            synchronized (hours) {
                for (Map.Entry<String, JsonObject> e : hours.entrySet()) {
                    if (e.getKey().startsWith(day)) {
                        list.add(e.getValue());
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("time", day);
            o.add("list", list);
            return o;
        });
        s.route("/sport/summary", req -> {
            s.user(req);
            Map<String, JsonObject> hours = uploads.getOrDefault(req.need("userid"), Collections.emptyMap());
            TreeMap<String, double[]> days = new TreeMap<>();
            synchronized (hours) {
                for (Map.Entry<String, JsonObject> e : hours.entrySet()) {
                    add(days.computeIfAbsent(e.getKey().substring(0, 8), d -> new double[4]), e.getValue());
                }
            }
            return summary(days, req.need("type"), req.intParam("page", 1), LocalDate.parse(req.need("time"), DAY));
        });
        s.route("/sport/weather", req -> {
            JsonObject weather = s.seed.getAsJsonObject("sport").getAsJsonObject("weather");
            String city = req.need("city");
            if (!weather.has(city)) {
                city = city.replaceAll("市$", "");
            }
            if (!weather.has(city)) {
                throw new BackendServer.Fail("没有该城市的天气");
            }
            JsonObject w = weather.getAsJsonObject(city).deepCopy();
            w.addProperty("cityChn", city);
            String color = w.remove("color").getAsString();
            w.addProperty("weatherIcon", s.putFile("weather_" + color + ".png", BackendServer.picture(color, 48, 48)));
            return w;
        });
    }

    /** The steps a user uploaded for one day (yyyyMMdd), 0 if none. */
    static int daySteps(BackendServer s, String userid, String day) {
        Map<String, JsonObject> hours = UPLOADS.get(s).getOrDefault(userid, Collections.emptyMap());
        double[] sum = new double[4];
        synchronized (hours) {
            for (Map.Entry<String, JsonObject> e : hours.entrySet()) {
                if (e.getKey().startsWith(day)) {
                    add(sum, e.getValue());
                }
            }
        }
        return (int) sum[0];
    }

    private static void add(double[] sum, JsonObject item) {
        sum[0] += Double.parseDouble(item.get("steps").getAsString());
        sum[1] += Double.parseDouble(item.get("energy").getAsString());
        sum[2] += Double.parseDouble(item.get("dis").getAsString());
        sum[3] += Double.parseDouble(item.get("times").getAsString());
    }

    /**
     * week: the 7 days up to today; mon: the 30 days up to today; year: the 12 months up to this one; all: the
     * days with uploads, newest first, 10 a page. A week, month or year without uploads has an empty list.
     */
    private static JsonObject summary(TreeMap<String, double[]> days, String type, int page, LocalDate today) {
        List<String> periods = new ArrayList<>();
        switch (type) {
            case "week":
            case "mon":
                for (int i = "week".equals(type) ? 6 : 29; i >= 0; i--) {
                    periods.add(DAY.format(today.minusDays(i)));
                }
                break;
            case "year":
                for (int i = 11; i >= 0; i--) {
                    periods.add(MONTH.format(today.minusMonths(i)));
                }
                break;
            default:
                List<String> all = new ArrayList<>(days.descendingKeySet());
                int from = Math.min((page - 1) * PAGE_SIZE, all.size());
                periods = all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
        }
        double[] total = new double[4];
        boolean any = false;
        JsonArray list = new JsonArray();
        for (String period : periods) {
            double[] sum = new double[4];
            for (Map.Entry<String, double[]> day : days.subMap(period, period + "\uffff").entrySet()) {
                any = true;
                for (int i = 0; i < 4; i++) {
                    sum[i] += day.getValue()[i];
                }
            }
            JsonObject record = new JsonObject();
            record.addProperty("statday", period);
            record.addProperty("steps", (int) sum[0]);
            record.addProperty("dis", Math.round(sum[2]));
            record.addProperty("energy", String.valueOf((int) sum[1]));
            list.add(record);
            for (int i = 0; i < 4; i++) {
                total[i] += sum[i];
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("energy", String.valueOf((int) total[1]));
        o.addProperty("dis", Math.round(total[2]));
        o.addProperty("moveTime", (long) total[3]);
        o.add("list", any ? list : new JsonArray());
        return o;
    }
}
