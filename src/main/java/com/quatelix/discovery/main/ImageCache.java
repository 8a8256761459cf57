package com.quatelix.discovery.main;

import java.io.File;

/** Where the SDK keeps downloaded images on disk: one file per URL in the app's cache folder. */
public class ImageCache {

	static final String DIR = "discovery_images";

	private static final ImageCache INSTANCE = new ImageCache();

	public static ImageCache getInstance() {
		return INSTANCE;
	}

	/** The local path for url; "" when url is empty or the SDK has no context yet. */
	public String getImagePath(String url) {
		if (url == null || url.length() == 0 || DiscoveryManager.getInstance().getContext() == null) {
			return "";
		}
		File dir = new File(DiscoveryManager.getInstance().getContext().getCacheDir(), DIR);
		return new File(dir, Integer.toHexString(url.hashCode()) + ".png").getPath();
	}
}
