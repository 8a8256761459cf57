/*
 * Every getter and setter opens the private "user_prefs" file through the application context.
 * Writes use apply, so the in-memory values change at once and reach disk in the background.
 * Heights and weights are stored as text and parsed to floats on read. Several keys hold cached
 * JSON or text that screens read back under the same key.
 */
package com.quatelix.ihealth.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatelix.ihealth.model.rs.UserData;

/**
 * The user's settings and small caches, kept in SharedPreferences.
 */
public class UserPrefs {

    private static final String NAME = "user_prefs";

    /**
     * Fetched on every call instead of being held in a field; the framework returns the same
     * object for the same name within a process.
     */
    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        // apply does not report failure, so a caller cannot tell whether the write reached disk.
        prefs().edit().putString(key, value).apply();
    }

    private static float getFloat(String key) {
        try {
            // A missing key reads as "0", and text that is not a number also gives 0: "175.5"
            // gives 175.5, while "" or "abc" give 0.
            return Float.parseFloat(prefs().getString(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getUserId() {
        // "" when no user id has been saved, for example for a visitor.
        return prefs().getString("user_id", "");
    }

    public static void saveUserId(String userId) {
        put("user_id", userId);
    }

    /** False for a visitor; true after a login or a registration. */
    public static boolean getIsLogin() {
        return prefs().getBoolean("is_login", false);
    }

    public static void saveIsLogin(boolean isLogin) {
        prefs().edit().putBoolean("is_login", isLogin).apply();
    }

    /** The upper-cased SHARE_MEDIA name of the login's platform; "" when none. */
    public static String getThirdPlatformType() {
        return prefs().getString("third_platform_type", "");
    }

    public static void saveThirdPlatformType(String type) {
        put("third_platform_type", type);
    }

    public static int getTargetSteps() {
        // 10000 until saveTargetSteps stores another value.
        return prefs().getInt("target_steps", 10000);
    }

    public static void saveTargetSteps(int steps) {
        prefs().edit().putInt("target_steps", steps).apply();
    }

    public static boolean getIsCustomTargetSteps() {
        return prefs().getBoolean("is_custom_target_steps", false);
    }

    public static void saveIsCustomTargetSteps(boolean custom) {
        prefs().edit().putBoolean("is_custom_target_steps", custom).apply();
    }

    public static boolean getIsAutoCountSteps() {
        // On by default until the key is written.
        return prefs().getBoolean("is_auto_count_steps", true);
    }

    /** Body height in cm; 0 when unknown. */
    public static float getBodyHeight() {
        return getFloat("body_height");
    }

    public static void saveBodyHeight(String height) {
        // Stored as given; getBodyHeight parses it back, so non-numeric text later reads as 0.
        put("body_height", height);
    }

    /** Body weight in kg; 0 when unknown. */
    public static float getBodyWeight() {
        return getFloat("body_weight");
    }

    public static void saveBodyWeight(String weight) {
        put("body_weight", weight);
    }

    public static String getDiscoNewsData(String key) {
        // Each key gets its own entry under a "disco_news_" prefix, so key "3" is stored as
        // "disco_news_3"; "" when nothing is cached.
        return prefs().getString("disco_news_" + key, "");
    }

    public static void saveDiscoNewsData(String key, String json) {
        put("disco_news_" + key, json);
    }

    public static String getDiscoClassflyData() {
        return prefs().getString("disco_classfly", "");
    }

    public static void saveDiscoClassflyData(String json) {
        put("disco_classfly", json);
    }

    public static String getLocationCityData() {
        return prefs().getString("location_city", "");
    }

    public static void saveLocationCityData(String city) {
        put("location_city", city);
    }

    /** The last fix, as R.string.lac_format gives it. */
    public static void saveLocationData(String location) {
        put("location", location);
    }

    /** The day (yyyyMMdd) the sport screen last ran; "0" before the first time. */
    public static String getSystemTime() {
        return prefs().getString("system_time", "0");
    }

    public static void saveSystemTime(String date) {
        put("system_time", date);
    }

    /** Caches the latest weather, held in the user data's weatherRecord. */
    public static void saveWeatherInfo(UserData data) {
        // Only the weatherRecord field is turned into Gson JSON; the rest of data is not kept.
        put("weather_info", JsonUtils.toJson(data.weatherRecord));
    }
}
