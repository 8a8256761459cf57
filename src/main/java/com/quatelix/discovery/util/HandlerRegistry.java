package com.quatelix.discovery.util;

import android.os.Handler;

import java.util.LinkedHashSet;
import java.util.Set;

/** The handlers on the app's side that the SDK sends its messages to. */
public class HandlerRegistry {

	private static final HandlerRegistry INSTANCE = new HandlerRegistry();

	private final Set<Handler> handlers = new LinkedHashSet<Handler>();

	public static HandlerRegistry getInstance() {
		return INSTANCE;
	}

	public synchronized void register(Handler handler) {
		handlers.add(handler);
	}

	/** Sends the message (what, obj) to every registered handler. */
	public synchronized void send(int what, Object obj) {
		for (Handler handler : handlers) {
			handler.obtainMessage(what, obj).sendToTarget();
		}
	}
}
