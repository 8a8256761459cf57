/*
 * Stand-in backend (see BackendServer): the account endpoints. Users are kept in s.users (userid -> profile:
 * userid, username, pic, gender, height, weight, age, integral); phones, passwords, third-party identities and
 * visitor devices are kept here. Verification codes are random, logged and kept in s.smsCodes (the SMS gateway's
 * stand-in).
 */
package server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class AccountRoutes {

    static void register(BackendServer s) {
        AtomicInteger nextId = new AtomicInteger(10001);
        SecureRandom random = new SecureRandom();
        Map<String, String> userByPhone = new ConcurrentHashMap<>();
        Map<String, String> userByThird = new ConcurrentHashMap<>();
        Map<String, String> userByDevice = new ConcurrentHashMap<>();
        Map<String, String> passwords = new ConcurrentHashMap<>();

        s.route("/user/visitor", req -> {
            String device = String.valueOf(req.param("deviceid"));
            String id = userByDevice.computeIfAbsent(device, d -> newUser(s, nextId, "").get("userid").getAsString());
            return profile(s, id);
        });
        s.route("/user/code", req -> {
            String phone = req.need("phone");
            boolean taken = userByPhone.containsKey(phone);
            if ("reg".equals(req.param("mode")) && taken) {
                throw new BackendServer.Fail("该手机号已注册");
            }
            if ("modify".equals(req.param("mode")) && !taken) {
                throw new BackendServer.Fail("该手机号未注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            s.smsCodes.put(phone, code);
            BackendServer.log("SMS to " + phone + ": verification code " + code);
            return new JsonObject();
        });
        s.route("/user/register", req -> {
            String phone = req.need("phone");
            checkCode(s, phone, req.param("code"));
            if (userByPhone.containsKey(phone)) {
                throw new BackendServer.Fail("该手机号已注册");
            }
            String id = newUser(s, nextId, "").get("userid").getAsString();
            passwords.put(id, req.need("password"));
            userByPhone.put(phone, id);
            s.smsCodes.remove(phone);
            return profile(s, id);
        });
        s.route("/user/login", req -> {
            String id = userByPhone.get(req.need("phone"));
            if (id == null) {
                throw new BackendServer.Fail("该手机号未注册");
            }
            if (!passwords.get(id).equals(req.param("password"))) {
                throw new BackendServer.Fail("密码错误");
            }
            return profile(s, id);
        });
        s.route("/user/thirdlogin", req -> {
            String key = req.need("platform") + ":" + req.need("uid");
            String id = userByThird.get(key);
            if (id == null) {
                JsonObject u = newUser(s, nextId, req.params.getOrDefault("nickname", ""));
                u.addProperty("pic", req.params.getOrDefault("pic", ""));
                id = u.get("userid").getAsString();
                userByThird.put(key, id);
            }
            return profile(s, id);
        });
        s.route("/user/findpwd", req -> {
            String phone = req.need("phone");
            checkCode(s, phone, req.param("code"));
            String id = userByPhone.get(phone);
            if (id == null) {
                throw new BackendServer.Fail("该手机号未注册");
            }
            passwords.put(id, req.need("password"));
            s.smsCodes.remove(phone);
            return new JsonObject();
        });
        s.route("/user/modifypwd", req -> {
            String id = s.user(req).get("userid").getAsString();
            if (!req.need("oldpwd").equals(passwords.get(id))) {
                throw new BackendServer.Fail("原密码错误");
            }
            passwords.put(id, req.need("newpwd"));
            return new JsonObject();
        });
        s.route("/user/update", req -> {
            JsonObject u = s.user(req);
            String field = req.need("field");
            String value = req.need("value");
            switch (field) {
                case "nickname":
                    u.addProperty("username", value);
                    break;
                case "gender":
                case "height":
                    u.addProperty(field, Integer.parseInt(value));
                    break;
                case "weight":
                    u.addProperty(field, Float.parseFloat(value));
                    break;
                case "age":
                    u.addProperty(field, value);
                    break;
                default:
                    throw new BackendServer.Fail("未知字段 " + field);
            }
            return u.deepCopy();
        });
        s.route("/user/report", req -> {
            JsonObject u = s.user(req);
            if (req.param("username") != null) {
                u.addProperty("username", req.param("username"));
                u.addProperty("gender", req.intParam("gender", 0));
                u.addProperty("height", req.intParam("height", 0));
                u.addProperty("weight", Float.parseFloat(req.params.getOrDefault("weight", "0")));
                u.addProperty("age", req.params.getOrDefault("age", ""));
            }
            byte[] pic = req.files.get("pic");
            if (pic != null) {
                String name = "avatar_" + u.get("userid").getAsString() + "_" + System.currentTimeMillis() + ".png";
                u.addProperty("pic", s.putFile(name, pic));
            }
            return u.deepCopy();
        });
        s.route("/user/info", req -> s.user(req).deepCopy());
    }

    private static JsonObject newUser(BackendServer s, AtomicInteger nextId, String name) {
        JsonObject u = new JsonObject();
        String id = String.valueOf(nextId.getAndIncrement());
        u.addProperty("userid", id);
        u.addProperty("username", name);
        u.addProperty("pic", "");
        u.addProperty("gender", 0);
        u.addProperty("height", 0);
        u.addProperty("weight", 0);
        u.addProperty("age", "");
        u.addProperty("integral", "0");
        s.users.put(id, u);
        return u;
    }

    private static JsonObject profile(BackendServer s, String id) {
        return s.users.get(id).deepCopy();
    }

    private static void checkCode(BackendServer s, String phone, String code) {
        if (code == null || !code.equals(s.smsCodes.get(phone))) {
            throw new BackendServer.Fail("验证码错误");
        }
    }
}
