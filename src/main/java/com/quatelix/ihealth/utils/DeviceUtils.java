/*
 * Reports the device's brand and model from Build, its Android id from the secure settings, and a
 * fixed platform name.
 */
package com.quatelix.ihealth.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** The device's Android id; "" when it has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes "" so callers can send or concatenate it without a null check.
        return id == null ? "" : id;
    }

    public static String getPlatform() {
        return "android";
    }
}
