package com.quatelix.sdk.util;

import android.os.Build;

/**
 * Stand-in for the device SDK's DeviceUtil: the Android version the app runs on.
 */
public class DeviceUtil {

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
