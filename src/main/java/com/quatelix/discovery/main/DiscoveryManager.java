package com.quatelix.discovery.main;

import android.content.Context;

import com.quatelix.discovery.entity.DiscoDataList;
import com.quatelix.discovery.util.DeviceUtils;
import com.quatelix.discovery.vendor.trinea.FileUtils;

import java.io.File;

/**
 * Entry of the discovery SDK: holds the application context, the request sizes and the preload filter.
 */
public class DiscoveryManager {

	private static final DiscoveryManager INSTANCE = new DiscoveryManager();

	private Context context;
	private final Configurator configurator = new Configurator();
	private final PreloadFilter preloadFilter = new PreloadFilter();

	public static DiscoveryManager getInstance() {
		return INSTANCE;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	/** Readies the SDK (its image folder); may be called again. */
	public void create() {
		new File(context.getCacheDir(), ImageCache.DIR).mkdirs();
	}

	public Configurator getConfigurator() {
		return configurator;
	}

	public PreloadFilter getPreloadFilter() {
		return preloadFilter;
	}

	/** How many entries one home-news or history request asks for. */
	public static class Configurator {
		public int getHomePageNewsRequestSize() {
			return 10;
		}

		public int getHomePageHistoryRequestSize() {
			return 10;
		}
	}

	/** Picks the feed images not on disk yet and downloads them, at half the screen width (two columns). */
	public static class PreloadFilter {
		public void filter() {
			DiscoDataList list = DiscoDataList.getInstance();
			for (int i = 0; i < list.getSize(); i++) {
				String url = list.read(i).getImageUrl();
				if (!FileUtils.isFileExist(ImageCache.getInstance().getImagePath(url))) {
					ImageLoader.getInstance().loadImageTask(url, DeviceUtils.getScreenWidth() / 2);
				}
			}
		}
	}
}
