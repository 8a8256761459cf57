/* Stand-in for xUtils 2's LogUtils: d(msg) logs at debug level under the tag "xUtils". */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static void d(String msg) {
        Log.d("xUtils", msg);
    }
}
