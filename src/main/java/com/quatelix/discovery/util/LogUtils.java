package com.quatelix.discovery.util;

import android.util.Log;

/** The discovery SDK's log. */
public class LogUtils {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
