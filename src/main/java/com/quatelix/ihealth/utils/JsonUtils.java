package com.quatelix.ihealth.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Reads the server's flat JSON replies with Gson. A reply with "code" 0 is a success; a failure
 * carries its message under "res".
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /** The bean, or null when the text is not JSON of that shape. */
    public static <T> T json2Bean(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            Logger.d("json2Bean: " + e.getMessage());
            return null;
        }
    }

    public static Object jsonToBean(String json, Class<?> cls) {
        return json2Bean(json, cls);
    }

    public static String toJson(Object bean) {
        return GSON.toJson(bean);
    }

    /** The reply text when it is a success reply, otherwise null. */
    public static String getResult(ResponseInfo<String> responseInfo) {
        String json = responseInfo == null ? null : responseInfo.result;
        Object code = getJsonValue(json, "code");
        return code != null && "0".equals(code.toString()) ? json : null;
    }

    /** The value under key (text for plain values), or null when absent or not JSON. */
    public static Object getJsonValue(String json, String key) {
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonElement value = ((JsonObject) root).get(key);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
