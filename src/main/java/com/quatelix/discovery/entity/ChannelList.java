package com.quatelix.discovery.entity;

import com.quatelix.discovery.main.DiscoveryManager;
import com.quatelix.discovery.main.SettingsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The feed's channels in the user's order, and the one being shown. The order the user chose in the channel
 * window is stored (updateByOrder) and applied to every later sync.
 */
public class ChannelList {

	private static final ChannelList INSTANCE = new ChannelList();

	private final List<Channel> channels = new ArrayList<Channel>();
	private Channel current;

	public static ChannelList getInstance() {
		return INSTANCE;
	}

	public synchronized int getSize() {
		return channels.size();
	}

	public synchronized Channel read(int index) {
		return channels.get(index);
	}

	/** The channel shown, or null before the first sync. */
	public synchronized Channel getCurrent() {
		return current;
	}

	public synchronized void setCurrent(int index) {
		current = channels.get(index);
	}

	/** Puts the channel at index first (the channel window's move). */
	public synchronized void moveToFront(int index) {
		channels.add(0, channels.remove(index));
	}

	/** Takes the synced channels, in the stored order; channels not in it keep the server's order at the end. */
	public synchronized void update(List<Channel> list) {
		final List<String> order = Arrays.asList(SettingsStore.getChannelOrder(DiscoveryManager.getInstance().getContext()).split(","));
		channels.clear();
		channels.addAll(list);
		Collections.sort(channels, new Comparator<Channel>() {
			@Override
			public int compare(Channel a, Channel b) {
				return rank(order, a) - rank(order, b);
			}
		});
		if (current == null || !channels.contains(current)) {
			current = channels.isEmpty() ? null : channels.get(0);
		}
	}

	private static int rank(List<String> order, Channel c) {
		int i = order.indexOf(c.id);
		return i < 0 ? Integer.MAX_VALUE / 2 : i;
	}

	/** Stores the present order of the channels. */
	public synchronized void updateByOrder() {
		StringBuilder order = new StringBuilder();
		for (Channel c : channels) {
			order.append(order.length() == 0 ? "" : ",").append(c.id);
		}
		SettingsStore.recordChannelOrder(DiscoveryManager.getInstance().getContext(), order.toString());
	}

	public static class Channel {
		public String id;
		public String name;

		@Override
		public boolean equals(Object o) {
			return o instanceof Channel && ((Channel) o).id.equals(id);
		}

		@Override
		public int hashCode() {
			return id.hashCode();
		}
	}
}
