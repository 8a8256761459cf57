package com.quatelix.discovery.data;

import com.quatelix.discovery.net.SyncClient;

/** The first sync of the discovery tab; each call blocks and answers 0 on success. */
public class DataSync {

	public static int syncChannels() {
		return SyncClient.syncChannels();
	}

	public static int syncPinterestTopNews() {
		return SyncClient.syncPinterestTopNews();
	}

	public static int syncHomePageNews(int count) {
		return SyncClient.syncHomePageNews(count);
	}
}
