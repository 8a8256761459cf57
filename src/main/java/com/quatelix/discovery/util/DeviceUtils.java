package com.quatelix.discovery.util;

import com.quatelix.discovery.main.DiscoveryManager;

/** Screen facts the SDK sizes its images by. */
public class DeviceUtils {

	/** The screen width in pixels. */
	public static int getScreenWidth() {
		return DiscoveryManager.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
	}
}
