/*
 * Builds a RollHeaderView in a plain activity and drives its ViewPager. A tap on a page must hand
 * the listener that page's image index, and paging must keep working after a refill with fewer
 * images. A refill must show only the new URLs, and an empty or null list must leave the pager
 * with no pages. Each setImgUrl is followed by an idle so that the views the header posts exist
 * before they are inspected.
 */
package com.quatelix.ihealth.weiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.theme.ossist.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The carousel hands a tapped page's image index to the caller's listener, keeps paging after it
 * is refilled with fewer images, shows the new images of a refill, and shows no page without images.
 */
@RunWith(RobolectricTestRunner.class)
public class RollHeaderViewTest {

	/**
	 * Collects every index the listener receives.
	 */
	private final List<Integer> taps = new ArrayList<Integer>();

	private final RollHeaderView.OnBlockImageClickListener listener = new RollHeaderView.OnBlockImageClickListener() {
		@Override
		public void onImageClick(int position) {
			taps.add(position);
		}
	};

	@Test
	public void tapGivesImageIndexAndRefillKeepsPaging() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RollHeaderView header = new RollHeaderView(activity);
		activity.setContentView(header);
		header.setImgUrl(Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png", "http://127.0.0.1/c.png"),
				listener);
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) header.findViewById(R.id.vp_base_disco);
		// Moves far into the pager so that neighbouring pages exist on both sides of the current
		// one.
		pager.setCurrentItem(10004);
		shadowOf(Looper.getMainLooper()).idle();

		pager.getChildAt(0).performClick();
		pager.getChildAt(1).performClick();
		pager.getChildAt(2).performClick();
		// The pager's child order need not follow the image order, so the indexes are sorted
		// before being compared with 0, 1 and 2.
		Collections.sort(taps);
		assertEquals(Arrays.asList(0, 1, 2), taps);

		header.setImgUrl(Arrays.asList("http://127.0.0.1/a.png"), listener);
		// Paging on after the refill down to one image must not fail, and the dot row must shrink
		// to a single dot.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		assertEquals(1, ((android.widget.LinearLayout) header.findViewById(R.id.ll_dot_base_disco)).getChildCount());
	}

	@Test
	public void refillShowsTheNewImages_noImagesNoPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RollHeaderView header = new RollHeaderView(activity);
		activity.setContentView(header);
		header.setImgUrl(Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png"), listener);
		shadowOf(Looper.getMainLooper()).idle();
		header.setImgUrl(Arrays.asList("http://127.0.0.1/new1.png", "http://127.0.0.1/new2.png"), listener);
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) header.findViewById(R.id.vp_base_disco);
		assertTrue(pager.getChildCount() > 0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// ImageLoader's loading URI for each page shows which image it was asked to display,
			// so any page still loading an old URL fails.
			String shown = ImageLoader.getInstance().getLoadingUriForView((ImageView) pager.getChildAt(i));
			assertTrue(shown, shown.startsWith("http://127.0.0.1/new"));
		}

		header.setImgUrl(new ArrayList<String>(), listener);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getChildCount());

		RollHeaderView empty = new RollHeaderView(activity);
		activity.setContentView(empty);
		// A null list is handled like an empty one: no pages at all.
		empty.setImgUrl(null, listener);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ViewPager) empty.findViewById(R.id.vp_base_disco)).getChildCount());
	}
}
