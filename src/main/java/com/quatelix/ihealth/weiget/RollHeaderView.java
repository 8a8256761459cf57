/*
 * Builds an endlessly swiping image banner: a ViewPager of pictures, a row of position dots and an
 * optional title bar, all from one inflated layout. setImgUrl stores the URL list, rebuilds one
 * dot per URL, attaches or refreshes the adapter and jumps to a large start position. The adapter
 * maps each pager position onto a URL by modulo and reuses removed ImageViews. onPageSelected maps
 * the position the same way to move the highlighted dot and, when enabled, the title. The adapter
 * is attached only inside setImgUrl, so imgUrls is set before the pager first asks for a count.
 */
package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.DensityUtils;
import com.quatelix.ihealth.utils.ImageLoaderHelper;
import com.quatelix.ihealth.utils.Logger;
import com.theme.ossist.R;

import java.util.ArrayList;
import java.util.List;

public class RollHeaderView extends FrameLayout implements ViewPager.OnPageChangeListener {

	private Context context;
	private ViewPager pager;
	private LinearLayout dotContainer;
	private TextView titleText;
	/**
	 * One dot per URL, in URL order, so a dot index equals a URL index.
	 */
	private List<ImageView> dots = null;
	private ImagePagerAdapter adapter = null;
	private ImageLoaderHelper imageLoader = null;
	/**
	 * Index of the highlighted dot, kept in 0..dots.size()-1 by the modulo in onPageSelected.
	 */
	private int currentIndex = 0;
	/**
	 * Null until setImgUrl runs; read directly by the inner adapter.
	 */
	List<String> imgUrls;
	private List<String> titles;
	private boolean showTitle;
	private RelativeLayout titleBar;
	
	

	public RollHeaderView(Context context) {
		this(context, null);
	}

	public RollHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RollHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
		initData();
		initListener();
	}

	private void initViews() {
		View.inflate(context, R.layout.disco_base_header, this);
		pager = (ViewPager) findViewById(R.id.vp_base_disco);
		dotContainer = (LinearLayout) findViewById(R.id.ll_dot_base_disco);
		titleText = (TextView) findViewById(R.id.tv_base_disco);
		titleBar = (RelativeLayout) findViewById(R.id.rl_base_disco);
	}

	private void initData() {
		if (dots == null) {
			dots = new ArrayList<ImageView>();
		}
		if (imageLoader == null) {
			imageLoader = new ImageLoaderHelper();
		}

	}

	private void initListener() {
		pager.setOnPageChangeListener(this);
	}

	class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Pool of ImageViews taken out by destroyItem and handed back out by instantiateItem, so
		 * swiping does not create a new view for each page.
		 */
		private List<ImageView> recycledViews;

		private ImagePagerAdapter() {
			recycledViews = new ArrayList<ImageView>();
		}

		RollHeaderView getHeaderView() {
			return RollHeaderView.this;
		}

		@Override
		public int getCount() {
			// The huge count lets swiping go on in either direction without reaching an end;
			// positions wrap onto imgUrls by modulo. Without URLs there is no page.
			return imgUrls.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is built again on a refresh, so new URLs replace the images shown.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView;
			if (recycledViews.size() > 0) {
				// Reused views keep their old image until display below replaces it.
				imageView = recycledViews.remove(0);
			} else {
				imageView = new ImageView(context);
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The listener gets the raw pager position, which can be far larger than the URL
			// count.
			imageView.setOnClickListener(new PagerItemClickListener(this,
					position));

			// imgUrls is non-empty here (getCount gives no page otherwise), since integer % 0
			// throws. Example: 3 URLs at position 10004 gives index 10004 % 3 = 2.
			imageLoader.display(imageView,
					imgUrls.get(position % imgUrls.size()));
			((ViewPager) container).addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Skips anything the pager hands back that this adapter did not create.
			if (object == null || !(object instanceof ImageView)) {
				return;
			}

			ImageView imageView = (ImageView) object;
			((ViewPager) container).removeView(imageView);
			// The view goes back to the pool for the next instantiateItem.
			recycledViews.add(imageView);
		}
	}

	public void setTitle(List<String> titleList) {
		this.titles = titleList;
		Logger.d(" qmx mTitleList >>> "+titleList.toString());
	}

	public void setImgUrl(List<String> imgUrls, OnHeaderClickListener listener) {
		// A null list becomes empty, so getCount returns 0 and no page is built.
		this.imgUrls = imgUrls != null ? imgUrls : new ArrayList<String>();
		this.listener = listener;

		// With an empty list the dot row is left as it was.
		if ((this.imgUrls != null) && (!this.imgUrls.isEmpty())) {
			dots.clear();
			dotContainer.removeAllViews();
			// Dot 0 is drawn highlighted below, so the tracked index restarts at 0.
			currentIndex = 0;
			// One params object is shared by every dot; each pass sets the same right margin of 5
			// dp.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < this.imgUrls.size(); i++) {
				ImageView dotImageView = new ImageView(context);
				// tip02 is the highlighted drawable and tip01 the plain one, matching
				// onPageSelected.
				if (i == 0) {
					dotImageView
							.setBackgroundResource(R.drawable.discover_banner_tip02);
				} else {
					dotImageView
							.setBackgroundResource(R.drawable.discover_banner_tip01);
				}
				params.setMargins(0, 0, DensityUtils.dip2px(context, 5.0F), 0);
				dotImageView.setLayoutParams(params);
				dotContainer.addView(dotImageView);
				dots.add(dotImageView);
			}
		}

		// The first call creates and attaches the adapter. Later calls only notify it, and
		// POSITION_NONE makes every page rebuild with the new URLs.
		if (adapter == null) {
			adapter = new ImagePagerAdapter();
			pager.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// Starting far from 0 leaves room to swipe backwards. Example: 3 URLs gives 10003, and
		// 10003 % 3 = 1, so the page shown is URL index 1.
		pager.setCurrentItem(this.imgUrls.size() + 10000);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Titles use the dot index, so setTitle must supply at least one title per URL before a
		// title is shown.
		if (showTitle) {
			titleText.setText(titles.get(position % dots.size()));
		}
		
		// Clearing the old dot before lighting the new one keeps the dot lit when both indexes are
		// the same.
		dots.get(currentIndex).setBackgroundResource(R.drawable.discover_banner_tip01);
		
		dots.get(position % dots.size()).setBackgroundResource(
				R.drawable.discover_banner_tip02);

		
		// Example: 3 dots at position 10004 gives 10004 % 3 = 2.
		currentIndex = position % dots.size();
	}

	/**
	 * Stored by setImgUrl.
	 */
	OnHeaderClickListener listener;

	public interface OnHeaderClickListener {
		public void onHeaderViewClick(int position);
	}

	/**
	 * The default method forwards header clicks to onImageClick, so an implementer only writes
	 * onImageClick.
	 */
	public interface OnBlockImageClickListener extends OnHeaderClickListener {
		void onImageClick(int position);

		default void onHeaderViewClick(int position) {
			onImageClick(position);
		}
	}

	/**
	 * Also resizes the pager: a quarter of the screen height without a title, or height / 3.2 with
	 * one. Example: 1920 px gives 480 or 600. Titles must already be set before this is called
	 * with true and a page is selected.
	 */
	public void isShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
		ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
		if (!showTitle) {
			titleBar.setBackgroundColor(AppContext.getColor(android.R.color.transparent));
			layoutParams.height = DensityUtils.getMobileHeight(context) / 4;
		} else {
			titleBar.setBackgroundColor(AppContext.getColor(R.color.disco_bottom_bg_color));
			layoutParams.height = (int) (DensityUtils.getMobileHeight(context) / 3.2);
		}
		pager.setLayoutParams(layoutParams);
	}

}
