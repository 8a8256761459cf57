package com.quatelix.discovery.main;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.quatelix.discovery.util.HandlerRegistry;
import com.quatelix.discovery.util.LogUtils;
import com.quatelix.discovery.vendor.VendorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads images into ImageCache in the background (through Universal Image Loader), scaled to a given
 * width, and tells the registered handlers when one is stored.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";
	/** Message sent to the registered handlers when an image is stored; obj is its URL. */
	public static final int MSG_IMAGE_LOADED = 1;

	private static final ImageLoader INSTANCE = new ImageLoader();

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	public void loadImageTask(final String url, final int width) {
		final String path = ImageCache.getInstance().getImagePath(url);
		if (path.length() == 0) {
			return;
		}
		VendorManager.getInstance().executor().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(url,
						new ImageSize(width, width * 4));
				if (bitmap == null) {
					LogUtils.d(TAG, "load failed " + url);
					return;
				}
				File tmp = new File(path + ".tmp");
				try {
					FileOutputStream out = new FileOutputStream(tmp);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					if (tmp.renameTo(new File(path))) {
						HandlerRegistry.getInstance().send(MSG_IMAGE_LOADED, url);
					}
				} catch (IOException e) {
					LogUtils.d(TAG, "save failed " + e);
				}
			}
		});
	}
}
