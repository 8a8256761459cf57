package com.quatelix.discovery.entity;

import java.util.ArrayList;
import java.util.List;

/** The images of the loading screen, synced from the server and downloaded ahead of use. */
public class LoadingImageList {

	private static final LoadingImageList INSTANCE = new LoadingImageList();

	private final List<LoadingImage> images = new ArrayList<LoadingImage>();

	public static LoadingImageList getInstance() {
		return INSTANCE;
	}

	public synchronized int getSize() {
		return images.size();
	}

	public synchronized LoadingImage read(int index) {
		return images.get(index);
	}

	public synchronized void update(List<LoadingImage> list) {
		images.clear();
		images.addAll(list);
	}

	public static class LoadingImage {
		private String imageUrl;

		public String getImageUrl() {
			return imageUrl;
		}
	}
}
