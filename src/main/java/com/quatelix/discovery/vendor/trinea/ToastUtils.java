package com.quatelix.discovery.vendor.trinea;

import android.content.Context;
import android.widget.Toast;

/** Toast helpers. */
public class ToastUtils {

	/**
	 * Shows a short toast; call it on the main thread, since a Toast needs a Looper.
	 */
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
