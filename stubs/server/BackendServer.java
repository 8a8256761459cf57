/*
 * Stand-in for the app's backend server (the real one can't be had): a plain Java HTTP server
 * (the JDK's com.sun.net.httpserver) on 127.0.0.1, started in-process by tests and by the start,
 * and runnable alone. State lives in memory, seeded from seed.json beside this file. Every answer
 * is computed from that state and the request. Replies are flat JSON: "code" 0 on success; a failure
 * carries code 1 and a "res" message.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    /** One endpoint: computes the reply (a Map, a bean or a JsonElement) from the request. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A refused request: the reply is {"code":1,"res":message}. */
    public static class Fail extends RuntimeException {
        public Fail(String res) {
            super(res);
        }
    }

    /** A request: query and form fields in params, multipart files in files, the raw body in body. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public String body = "";

        Req(String path) {
            this.path = path;
        }

        public String param(String key) {
            return params.get(key);
        }

        public String need(String key) {
            String v = params.get(key);
            if (v == null || v.isEmpty()) {
                throw new Fail("缺少参数 " + key);
            }
            return v;
        }

        public int intParam(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    public static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Stored files (avatars, images, packages), served at /files/NAME. */
    private final Map<String, byte[]> fileStore = new ConcurrentHashMap<>();
    /** The seed data, read from seed.json. */
    public final JsonObject seed;
    /** Every user by userid (filled by AccountRoutes); other routes read the profile fields from here. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** The verification code last sent to each phone (the SMS gateway's stand-in logs it; tests read it here). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/server/seed.json");
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        MineRoutes.register(this);
        SportRoutes.register(this);
        HealthRoutes.register(this);
        DiscoRoutes.register(this);
        StoreRoutes.register(this);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, the address the app's server setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Stores a file and answers the URL it is served at. */
    public String putFile(String name, byte[] data) {
        fileStore.put(name, data);
        return baseUrl() + "/files/" + name;
    }

    public byte[] file(String name) {
        return fileStore.get(name);
    }

    /** The user of a request's "userid", or a Fail. */
    public JsonObject user(Req req) {
        JsonObject u = users.get(String.valueOf(req.param("userid")));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    /** A w x h PNG picture in one colour (RRGGBB). */
    public static byte[] picture(String color, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, Integer.parseInt(color, 16));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    public static void log(String msg) {
        System.out.println("[server] " + msg);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] data = fileStore.get(path.substring(7));
                if (data == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    String name = path.toLowerCase();
                    send(ex, 200, name.endsWith(".html") ? "text/html; charset=utf-8"
                            : name.endsWith(".png") ? "image/png" : "application/octet-stream", data);
                }
                return;
            }
            Route r = routes.get(path);
            if (r == null) {
                send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = read(ex, path);
            JsonElement reply;
            try {
                Object out = r.handle(req);
                reply = out instanceof JsonElement ? (JsonElement) out : GSON.toJsonTree(out);
                if (reply.isJsonObject() && !reply.getAsJsonObject().has("code")) {
                    reply.getAsJsonObject().addProperty("code", 0);
                }
            } catch (Fail f) {
                JsonObject o = new JsonObject();
                o.addProperty("code", 1);
                o.addProperty("res", f.getMessage());
                reply = o;
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static Req read(HttpExchange ex, String path) throws IOException {
        Req req = new Req(path);
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        byte[] body = buf.toByteArray();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), req.params, req.files);
        } else {
            req.body = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(req.body, req.params);
            }
        }
        return req;
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Runs the server alone: java server.BackendServer [port] (default 8080). */
    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        log("listening on " + s.baseUrl());
    }
}
