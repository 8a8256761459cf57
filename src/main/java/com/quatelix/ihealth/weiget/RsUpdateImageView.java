/*
 * A short-lived activity. startA launches it, onCreate opens the system image picker, and
 * onActivityResult decodes the picked image, scales it down and writes it as JPEG before
 * finishing. EventBus subscribers learn of a new head picture from the posted string.
 */
package com.quatelix.ihealth.weiget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import de.greenrobot.event.EventBus;

/**
 * Picks the head picture through the system's picker, saves it (at most HEAD_SIZE px a side) to
 * HEAD_IMAGE_PATH and posts "from_update_img_view"; a cancelled pick posts nothing.
 */
public class RsUpdateImageView extends Activity {

	/**
	 * A fixed file in app-private storage, so each save overwrites the previous picture.
	 */
	public static final String HEAD_IMAGE_PATH = new File(AppContext.getContext().getFilesDir(), "head_image.jpg").getPath();
	private static final int PICK_IMAGE = 1;
	private static final int HEAD_SIZE = 300;

	public static void startA() {
		Intent intent = new Intent(AppContext.getContext(), RsUpdateImageView.class);
		AppContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on first creation, so a recreated activity keeps waiting for the pending
		// result instead of opening a second picker.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try (InputStream in = getContentResolver().openInputStream(data.getData())) {
				Bitmap picture = BitmapFactory.decodeStream(in);
				if (picture != null) {
					// Fits the longer side to HEAD_SIZE without enlarging: a 1200×900 picture gets
					// 0.25 and becomes 300×225, while a 200×150 picture stays at 1.0.
					float scale = Math.min(1f, (float) HEAD_SIZE / Math.max(picture.getWidth(), picture.getHeight()));
					try (OutputStream out = new FileOutputStream(HEAD_IMAGE_PATH)) {
						Bitmap.createScaledBitmap(picture, Math.round(picture.getWidth() * scale),
								Math.round(picture.getHeight() * scale), true).compress(Bitmap.CompressFormat.JPEG, 90, out);
					}
					// Posted only after the output stream has closed, so the file is fully written
					// when receivers read it.
					EventBus.getDefault().post("from_update_img_view");
				}
			} catch (IOException e) {
				// A failure here is only logged; nothing is posted and the activity still
				// finishes.
				Logger.d("head image not saved: " + e);
			}
		}
		finish();
	}
}
