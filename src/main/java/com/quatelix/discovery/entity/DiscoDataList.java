package com.quatelix.discovery.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The synced feed: the top news first, then the home news of the current channel (newest first, older pages
 * appended by the history sync). Written by the sync on a worker thread, read on the main thread.
 */
public class DiscoDataList {

	private static final DiscoDataList INSTANCE = new DiscoDataList();

	private final List<RsDiscoDataEntity> top = new ArrayList<RsDiscoDataEntity>();
	private final List<RsDiscoDataEntity> home = new ArrayList<RsDiscoDataEntity>();

	public static DiscoDataList getInstance() {
		return INSTANCE;
	}

	public synchronized int getSize() {
		return top.size() + home.size();
	}

	public synchronized RsDiscoDataEntity read(int index) {
		return index < top.size() ? top.get(index) : home.get(index - top.size());
	}

	/** The entry with this id, or null. */
	public synchronized RsDiscoDataEntity read(String id) {
		for (int i = 0; i < getSize(); i++) {
			if (read(i).getID().equals(id)) {
				return read(i);
			}
		}
		return null;
	}

	public synchronized void setTop(List<RsDiscoDataEntity> list) {
		top.clear();
		top.addAll(list);
	}

	public synchronized void replaceHome(List<RsDiscoDataEntity> list) {
		home.clear();
		home.addAll(list);
	}

	public synchronized void appendHome(List<RsDiscoDataEntity> list) {
		home.addAll(list);
	}

	/** The id of the oldest home entry, where the next history page starts; null when there is none. */
	public synchronized String lastHomeId() {
		return home.isEmpty() ? null : home.get(home.size() - 1).getID();
	}
}
