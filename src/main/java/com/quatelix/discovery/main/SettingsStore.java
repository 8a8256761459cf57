/*
 * Keeps every setting in one private preferences file, discovery_settings. Getters return a
 * default (0, "" or false) when nothing is stored. The record methods write with apply: the value
 * is visible to the next read in this process at once and reaches disk later.
 */
package com.quatelix.discovery.main;

import android.content.Context;
import android.content.SharedPreferences;

/** The discovery SDK's stored settings. */
public class SettingsStore {

	private static final String WATCH_LOADING_IMG_COUNT = "watch_loading_img_count";
	private static final String CHANNEL_ORDER = "channel_order";
	/**
	 * Only ever set to true; this class has no way to clear it, so the guide shows once per
	 * install.
	 */
	private static final String CHANNEL_GUIDE_SHOWN = "channel_guide_shown";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("discovery_settings", Context.MODE_PRIVATE);
	}

	public static int getWatchLoadingImgCount(Context context) {
		return prefs(context).getInt(WATCH_LOADING_IMG_COUNT, 0);
	}

	public static void recordWatchLoadingImgCount(Context context, int count) {
		prefs(context).edit().putInt(WATCH_LOADING_IMG_COUNT, count).apply();
	}

	/** The channel ids in the user's order, comma-separated; "" when never stored. */
	public static String getChannelOrder(Context context) {
		return prefs(context).getString(CHANNEL_ORDER, "");
	}

	/**
	 * Expects the comma-separated ids that ChannelList.updateByOrder builds; ChannelList.update
	 * splits on commas.
	 */
	public static void recordChannelOrder(Context context, String order) {
		prefs(context).edit().putString(CHANNEL_ORDER, order).apply();
	}

	public static boolean isChannelGuideShown(Context context) {
		return prefs(context).getBoolean(CHANNEL_GUIDE_SHOWN, false);
	}

	public static void recordChannelGuideShown(Context context) {
		prefs(context).edit().putBoolean(CHANNEL_GUIDE_SHOWN, true).apply();
	}
}
