/*
 * A process-wide list that each channel sync replaces whole. The methods lock the instance, so a
 * read that comes during update waits until the new list is in place.
 */
package com.quatelix.discovery.entity;

import java.util.ArrayList;
import java.util.List;

/** The content categories of the feed (news, video, app, ...), synced with the channels. */
public class CategoryList {

	private static final CategoryList INSTANCE = new CategoryList();

	private final List<Category> categories = new ArrayList<Category>();

	public static CategoryList getInstance() {
		return INSTANCE;
	}

	public synchronized int getSize() {
		return categories.size();
	}

	public synchronized Category read(int index) {
		return categories.get(index);
	}

	public synchronized void update(List<Category> list) {
		categories.clear();
		categories.addAll(list);
	}

	/**
	 * Filled by Gson from the server's categories array.
	 */
	public static class Category {
		public int id;
		public String name;
	}
}
