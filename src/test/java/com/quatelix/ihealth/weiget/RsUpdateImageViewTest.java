/*
 * Drives RsUpdateImageView under Robolectric through the system picker twice: once cancelled, once
 * answered with a real PNG written to the app's cache dir. Subscriber is registered on the default
 * EventBus inside the test and unregistered after it, so it collects the String events the page
 * posts. The test checks the picker intent, the saved picture's size, that exactly one event
 * arrived across both runs, and that the page finishes in both cases.
 */
package com.quatelix.ihealth.weiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Changing the head picture: the system picker's picture is saved, made small, to HEAD_IMAGE_PATH and
 * "from_update_img_view" is posted; a cancelled pick posts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RsUpdateImageViewTest {

	/**
	 * EventBus 2 finds onEventMainThread by its name and delivers on the main thread; the method
	 * must stay public for that lookup.
	 */
	public static class Subscriber {
		final List<String> events = new ArrayList<String>();

		public void onEventMainThread(String event) {
			events.add(event);
		}
	}

	private final Subscriber subscriber = new Subscriber();

	@After
	public void tearDown() {
		// The default bus is static and outlives the test, so the subscriber is removed to keep
		// later tests from feeding it.
		EventBus.getDefault().unregister(subscriber);
	}

	@Test
	public void pickedPictureIsSavedAndAnnounced() throws Exception {
		EventBus.getDefault().register(subscriber);
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// A 900 by 600 picture keeps a 3:2 shape; the saved one is expected at 300 by 200, a
			// third on each side.
			Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// In the cancelled run, setup already launches the picker, and a RESULT_CANCELED with no
		// data must finish the page.
		ActivityController<RsUpdateImageView> cancelled = Robolectric.buildActivity(RsUpdateImageView.class).setup();
		Intent pick = shadowOf(cancelled.get()).getNextStartedActivityForResult().intent;
		shadowOf(cancelled.get()).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.get().isFinishing());

		ActivityController<RsUpdateImageView> page = Robolectric.buildActivity(RsUpdateImageView.class).setup();
		pick = shadowOf(page.get()).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadowOf(page.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Runs what is queued on the main looper after the result, so the file and event checks
		// below see its effects.
		shadowOf(Looper.getMainLooper()).idle();

		// decodeFile gives null when no file was written, which assertNotNull then reports.
		Bitmap saved = BitmapFactory.decodeFile(RsUpdateImageView.HEAD_IMAGE_PATH);
		assertNotNull(saved);
		assertEquals(300, saved.getWidth());
		assertEquals(200, saved.getHeight());
		// One event over both runs shows the cancelled pick posted none.
		assertEquals(1, subscriber.events.size());
		assertEquals("from_update_img_view", subscriber.events.get(0));
		assertTrue(page.get().isFinishing());
	}
}
