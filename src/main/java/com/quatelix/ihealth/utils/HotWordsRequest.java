package com.quatelix.ihealth.utils;

import com.google.gson.JsonObject;
import com.quatelix.ihealth.api.ApiClient;

/** The search page's hot-words request: its JSON body and its address. */
public class HotWordsRequest {

    public static String toJsonHotWords(String page, String brand, String model, String devid) {
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("man", brand);
        o.addProperty("model", model);
        o.addProperty("devid", devid);
        return o.toString();
    }

    /** On the server ApiClient talks to. */
    public static String getUrl() {
        return ApiClient.getBaseUrl() + "/store/hotwords";
    }
}
