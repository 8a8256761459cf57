/*
 * Shows a swipeable set of images whose URLs and start position come from intent extras. initData
 * copies the URLs and builds one indicator dot per image in the same loop, so imageUrls and
 * dotViews share indexes. onPageSelected enables only the dot at the selected index. Pages are
 * ImageViews created on demand by the inner adapter, and tapping any page closes the activity.
 */
package com.quatelix.ihealth.activitys;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.utils.DensityUtils;
import com.quatelix.ihealth.utils.ImageLoaderHelper;
import com.theme.ossist.R;

import java.util.ArrayList;

/**
 * 预览
 */
public class ImageBrowseActivity extends RsBaseActivity implements OnPageChangeListener {

	/**
	 * Callers put a String array under this key; initData reads it with getStringArrayExtra and
	 * loops over it.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private int currentIndex;
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private ArrayList<ImageView> dotViews = new ArrayList<ImageView>();
	private ImageLoaderHelper imageLoader = new ImageLoaderHelper();

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_image_browse);
	}

	@Override
	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp_browse);
		dotLayout = (LinearLayout) findViewById(R.id.ll_dot);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		String[] urls = null;
		if (intent != null) {
			// Defaults to 0 when the extra is absent; it is applied later in initListener through
			// setCurrentItem.
			currentIndex = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
			urls = intent.getStringArrayExtra(EXTRA_IMAGE_URLS);
		}

		// Both lists are cleared before refilling so they stay index-aligned; dots already in
		// dotLayout are not removed here.
		imageUrls.clear();
		dotViews.clear();
		for (int i = 0; i < urls.length; i++) {
			imageUrls.add(urls[i]);

			// 初始化dot view
			ImageView dotView = new ImageView(mActivity);
			dotView.setBackgroundResource(R.drawable.dot_selector);
			// Only the first dot starts enabled. With a start index of 2, setCurrentItem in
			// initListener fires onPageSelected(2), which moves the enabled state to the third
			// dot.
			if (i == 0) {
				dotView.setEnabled(true);
			} else {
				dotView.setEnabled(false);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 3 dp right margin spaces the dots; DensityUtils converts it to pixels for this
			// screen.
			lp.setMargins(0, 0, DensityUtils.dip2px(mActivity, 3), 0);
			dotView.setLayoutParams(lp);
			dotLayout.addView(dotView);
			dotViews.add(dotView);
		}

		ImagePagerAdapter vpAdapter = new ImagePagerAdapter();
		viewPager.setAdapter(vpAdapter);
	}

	@Override
	public void initListener() {
		viewPager.setOnPageChangeListener(this);
		// The listener is registered before the jump so that the move to the start index reaches
		// onPageSelected.
		viewPager.setCurrentItem(currentIndex);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// 切换dot样式
		for (int i = 0; i < dotViews.size(); i++) {
			dotViews.get(i).setEnabled(i == position);
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page key is the ImageView itself, so identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(mActivity);
			// Every page shares the activity's onClick, which finishes the activity.
			imageView.setOnClickListener(ImageBrowseActivity.this);
			imageLoader.display(imageView, imageUrls.get(position));
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added, so only live pages stay in the
			// container.
			container.removeView((View) object);
		}
	}

}
