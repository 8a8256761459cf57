/*
 * Bound to the main looper, so messages that ImageLoader sends from pool threads through
 * HandlerRegistry are handled on the UI thread. Only the image-stored message is logged; any other
 * message is ignored.
 */
package com.quatelix.discovery.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quatelix.discovery.main.ImageLoader;
import com.quatelix.discovery.util.LogUtils;

/** Receives the discovery SDK's messages on the main thread. */
public class MainUIHandler extends Handler {

	public MainUIHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ImageLoader.MSG_IMAGE_LOADED) {
			LogUtils.d("MainUIHandler", "image stored: " + msg.obj);
		}
	}
}
