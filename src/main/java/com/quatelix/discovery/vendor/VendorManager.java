package com.quatelix.discovery.vendor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Owns the SDK's background threads (image downloads); release() ends them when the feed closes. */
public class VendorManager {

	private static final VendorManager INSTANCE = new VendorManager();

	private ExecutorService executor;

	public static VendorManager getInstance() {
		return INSTANCE;
	}

	public synchronized ExecutorService executor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(2);
		}
		return executor;
	}

	public synchronized void release() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}
}
