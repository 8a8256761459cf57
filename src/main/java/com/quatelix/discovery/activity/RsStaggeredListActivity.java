/*
 * Shows discovery items in a staggered list that can be pulled down to refresh, with a channel bar
 * above it. onCreate sets up the shared DiscoveryManager, registers a static handler, bumps a
 * stored counter and starts a background sync of loading images. onStart builds the views once and
 * fills the adapter from the shared DiscoDataList. A pull-down runs NewsLoadTask and prepends from
 * index 0. Scrolling near the end sets loadingMore in onScroll, and the next idle scroll state
 * starts HistoryLoadTask, which appends only entries added after its recorded size. Tapping an
 * item opens a web, news-detail or app-detail screen, chosen from the entity's fields.
 */
package com.quatelix.discovery.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.quatelix.discovery.entity.CategoryList;
import com.quatelix.discovery.entity.ChannelList;
import com.quatelix.discovery.entity.DiscoDataList;
import com.quatelix.discovery.entity.LoadingImageList;
import com.quatelix.discovery.entity.RsDiscoDataEntity;
import com.quatelix.discovery.main.DiscoveryManager;
import com.quatelix.discovery.main.ImageCache;
import com.quatelix.discovery.main.ImageLoader;
import com.quatelix.discovery.main.SettingsStore;
import com.quatelix.discovery.net.NetworkState;
import com.quatelix.discovery.net.SyncClient;
import com.quatelix.discovery.util.DeviceUtils;
import com.quatelix.discovery.util.HandlerRegistry;
import com.quatelix.discovery.util.LogUtils;
import com.quatelix.discovery.vendor.VendorManager;
import com.quatelix.discovery.vendor.trinea.FileUtils;
import com.quatelix.discovery.vendor.trinea.StringUtils;
import com.quatelix.discovery.vendor.trinea.ToastUtils;
import com.quatelix.discovery.widget.ChannelGuide;
import com.quatelix.discovery.widget.DiscoItemView;
import com.quatelix.ihealth.MainActivity;
import com.theme.ossist.R;

import java.util.ArrayList;

import me.maxwin.view.XListView;

@SuppressLint("HandlerLeak")
public class RsStaggeredListActivity extends Activity implements View.OnClickListener, PLA_AbsListView.OnScrollListener,
		XListView.IXListViewListener {

	/**
	 * Static, so it holds no implicit reference to any activity instance; onCreate registers it
	 * with HandlerRegistry each time the activity is created.
	 */
	private static Handler mMainUIHandler = new MainUIHandler();

	private final String TAG = "RsStaggeredListActivity";

	/**
	 * Set in onCreate and passed to ChannelGuide in initViews.
	 */
	private static RsStaggeredListActivity mMainActivity = null;

	private Context context = null;

	XListView listView = null;

	StaggeredAdapter adapter = null;

	private ImageView toTopButton = null;

	private ChannelBar channelBar = null;

	/**
	 * Guards initViews, because onStart runs every time the activity becomes visible again.
	 */
	private boolean initialized = false;

	/**
	 * Set before a history load starts and cleared in its onPostExecute; onScrollStateChanged
	 * checks it before calling onLoadMore.
	 */
	boolean loadingHistory = false;

	/**
	 * Set while NewsLoadTask runs; onRefresh skips starting a new task while it is true.
	 */
	boolean refreshingNews = false;
	/**
	 * Channel index passed to ChannelGuide when categories exist.
	 */
	private int currentChannel = 0;

	private int itemCount = 0;

	private long lastClickTime = 0;
	private ImageView progressImage;
	private AnimationDrawable loadingAnimation;

	/**
	 * Set by onScroll once the list nears its end, then consumed and cleared by
	 * onScrollStateChanged when scrolling goes idle.
	 */
	private boolean loadingMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		LogUtils.d(TAG, "onCreate");

		context = this;
		mMainActivity = this;

		// init discovery sdk
		DiscoveryManager.getInstance().setContext(getApplicationContext());
		DiscoveryManager.getInstance().create();
		HandlerRegistry.getInstance().register(mMainUIHandler);
		// Increments the stored loading-image count by one on each creation.
		SettingsStore.recordWatchLoadingImgCount(this, SettingsStore.getWatchLoadingImgCount(this) + 1);
		// Syncs the loading-image list in the background, then calls loadImages on the UI thread
		// to fetch files not yet cached.
		new ImageLoadTask().execute();
	}

	@Override
	protected void onStart() {
		super.onStart();

		LogUtils.d(TAG, "onStart");

		initViews();
	}

	@Override
	protected void onResume() {
		LogUtils.d(TAG, "onResume");
		super.onResume();
	}

	// should be invoked in ui thread
	private void initViews() {
		// Without this guard, a return to the foreground would add a second channel bar to the
		// container and prepend the whole data list again.
		if (initialized)
			return;

		initChannelBar();
		progressImage = (ImageView) findViewById(R.id.staggered_progressbar);
		progressImage.setImageResource(R.drawable.loading_animation);
		loadingAnimation = (AnimationDrawable) progressImage.getDrawable();

		listView = (XListView) findViewById(R.id.home_stagger_list);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);

		adapter = new StaggeredAdapter(this, listView);
		adapter.setOnClickListener(this);

		// ChannelGuide is created only when at least one category exists.
		if (CategoryList.getInstance().getSize() > 0) {
			new ChannelGuide(mMainActivity, currentChannel, null, null);
		}

		listView.setAdapter(adapter);

		toTopButton = (ImageView) findViewById(R.id.iv_to_top);
		toTopButton.setOnClickListener(new ToTopClickListener(this));
		// refresh list first
		refreshAdapter(true, 0);
		// Set last, so the early return skips all setup only once every step has run.
		initialized = true;
	}

	private void initChannelBar() {
		channelBar = new ChannelBar(this);
		channelBar.setOnCrntItemChangeLstn(new ChannelChangeListener(this));
		LinearLayout barContainer = (LinearLayout) this.findViewById(R.id.main_channel_bar);
		barContainer.addView(channelBar);
	}

	/**
	 * Copies entries from startIndex to the end of DiscoDataList into a new list. For example, if
	 * a history load began at size 20 and the list now holds 35, entries 20 to 34 are appended. A
	 * refresh prepends with addItemTop and invalidates the adapter; a load-more appends and only
	 * notifies a change. If startIndex is at or past the size, an empty list is passed on.
	 */
	private synchronized void refreshAdapter(boolean isRefresh, int startIndex) {

		if (null != adapter) {
			LogUtils.d(TAG, "refreshGridAdpaterDataSet");

			// refresh adapter data
			ArrayList<RsDiscoDataEntity> latestList = new ArrayList<RsDiscoDataEntity>();

			int size = DiscoDataList.getInstance().getSize();

			for (int i = startIndex; i < size; i++) {
				RsDiscoDataEntity newest = DiscoDataList.getInstance().read(i);
				latestList.add(newest);
			}

			if (isRefresh) {
				adapter.addItemTop(latestList);
				adapter.notifyDataSetInvalidated();
				listView.stopRefresh();				
			} else {
				listView.stopLoadMore();
				adapter.addItemLast(latestList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onPause() {

		// Saves the channel order only while the channel window is open.
		if (channelBar.isChWindowShowing()) {
			// save channel order when onPause
			ChannelList.getInstance().updateByOrder();
		}

		LogUtils.d(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		LogUtils.d(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
	}

	/**
	 * For each loading image, resolves its cache path and asks for a download at twice the screen
	 * width, but only when a path is known and no file exists there yet.
	 */
	private void loadImages() {

		int size = LoadingImageList.getInstance().getSize();

		for (int i = 0; i < size; i++) {
			String localPath = ImageCache.getInstance().getImagePath(
					LoadingImageList.getInstance().read(i).getImageUrl());
			if (!StringUtils.isEmpty(localPath) && !FileUtils.isFileExist(localPath))
				ImageLoader
						.getInstance()
						.loadImageTask(
								LoadingImageList.getInstance().read(i).getImageUrl(),
								DeviceUtils
										.getScreenWidth() * 2);
		}
	}

	@Override
	protected void onDestroy() {
		LogUtils.d(TAG, "onDestroy");
		super.onDestroy();
		VendorManager.getInstance().release();
	}

	@Override
	public void onRefresh() {
		LogUtils.d(TAG, "onRefresh");
		// Without network, shows a toast and stops the header so it does not stay in the
		// refreshing state.
		if (!NetworkState.getInstance().isNetworkAvailable()) {
			String msg = context.getString(R.string.network_error_hint) + "\n\t\t\t\t"
					+ context.getString(R.string.network_check);
			ToastUtils.show(context, msg);
			listView.stopRefresh();
			return;
		}

		if (!refreshingNews) {
			new NewsLoadTask().execute();
		}

	}

	@Override
	public void onLoadMore() {
		LogUtils.d(TAG, "onLoadMore");
		if (!NetworkState.getInstance().isNetworkAvailable()) {
			String msg = context.getString(R.string.network_error_hint) + "\n\t\t\t\t"
					+ context.getString(R.string.network_check);
			ToastUtils.show(context, msg);
			listView.stopLoadMore();
			return;
		}

		// Asks the configurator how many history items to request.
		int requestSize = DiscoveryManager.getInstance().getConfigurator()
				.getHomePageHistoryRequestSize();
		// Set before execute, so a scroll event that arrives before doInBackground runs already
		// sees a load in progress.
		loadingHistory = true;
		new HistoryLoadTask(requestSize).execute();
	}

	public void onLoadFailed(boolean refresh) {
		if (refresh) {
			listView.stopRefresh();
		} else {
			listView.stopLoadMore();
		}
		if (!NetworkState.getInstance().isNetworkAvailable()) {
			String msg = getString(R.string.network_error_hint) + "\n"
					+ getString(R.string.network_check);
			ToastUtils.show(context, msg);
		}
	}

	// http async task
	private class HistoryLoadTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Size snapshot taken before syncing, so onPostExecute appends only the entries the sync
		 * added.
		 */
		int sizeBefore = 0;
		int requestSize = 0;

		HistoryLoadTask(int reSize) {
			requestSize = reSize;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Also set by onLoadMore before the task starts, and cleared in onPostExecute on the UI
			// thread. onScrollStateChanged reads it to avoid starting another history load.
			loadingHistory = true;
			sizeBefore = DiscoDataList.getInstance().getSize();
			// a result of 0 means the sync succeeded
			return SyncClient.syncHomePageHistory(requestSize) == 0 ? true
					: false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			loadingHistory = false;

			if (result) {
				// Runs the preload filter on the data list before the adapter copies it.
				DiscoveryManager.getInstance().getPreloadFilter().filter();
				refreshAdapter(false, sizeBefore);
			} else {
				onLoadFailed(false);
			}
			super.onPostExecute(result);
		}
	}

	class NewsLoadTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			refreshingNews = true;

			// A result of 0 from the sync means success, as with the history sync.
			if (SyncClient.syncHomePageNews(DiscoveryManager.getInstance()
					.getConfigurator().getHomePageNewsRequestSize()) == 0) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			refreshingNews = false;

			if (result) {
				DiscoveryManager.getInstance().getPreloadFilter().filter();
				refreshAdapter(true, 0);

			} else {
				onLoadFailed(true);
			}

			// Called on success and failure alike; hideLoading does nothing if the animation is
			// not running.
			hideLoading();

			super.onPostExecute(result);
		}
	}

	private class ImageLoadTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// The sync result is ignored, so loadImages always runs afterwards.
			SyncClient.syncLoadingImg();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			loadImages();

			super.onPostExecute(result);
		}
	}

	@Override
	public void onBackPressed() {

		// Back first closes an open channel window; otherwise it starts MainActivity and finishes
		// this screen.
		if (channelBar != null && channelBar.isChWindowShowing()) {
			channelBar.dismissChWindow();
		} else {
			MainActivity.startA();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v instanceof DiscoItemView) {
			String id = ((DiscoItemView) v)
					.getID();
			LogUtils.d(TAG, "click view cid = " + id);
			// Looks the entity up by the view's id; an unknown id makes the click do nothing.
			RsDiscoDataEntity newsEntity = DiscoDataList.getInstance().read(id);
			if (null != newsEntity) {
				// Category type 19 opens the app detail screen; for other types, a redirect value
				// of 1 opens the web page and any other value opens the news detail.
				if (19 != newsEntity.getCategoryType()) {
					if (1 == newsEntity.getRedirect()) {
						openWebPage(newsEntity.getID(), newsEntity.getLinkUrl());
					} else
						openNewsDetail(newsEntity.getID(), newsEntity.getLinkUrl());
				} else {
					openAppDetail(newsEntity.getID(), newsEntity.getLinkUrl());
				}
			}
		}
	}

	private void openWebPage(String id, String uri) {
		Intent intent = new Intent(this, RsWebActivity.class);
		// All three open methods pass the same extras, "cid" and "url", to their target
		// activities.
		intent.putExtra("cid", id);
		intent.putExtra("url", uri);
		startActivity(intent);
	}

	private void openNewsDetail(String id, String url) {
		Intent intent = new Intent(this, RsNewsDetailActivity.class);
		intent.putExtra("cid", id);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	private void openAppDetail(String id, String url) {
		Intent intent = new Intent(this, RsAppDetailActivity.class);
		intent.putExtra("cid", id);
		intent.putExtra("url", url);
		startActivity(intent);

	}

	final void showLoading() {
		// The isRunning check keeps repeated calls from restarting the animation; the list cannot
		// take focus while loading is shown.
		if(!loadingAnimation.isRunning()){
			listView.setFocusable(false);
			progressImage.setVisibility(View.VISIBLE);
			loadingAnimation.start();
		}
	}

	private void hideLoading() {
		if(loadingAnimation.isRunning()){
			loadingAnimation.stop();
			progressImage.setVisibility(View.GONE);
			listView.setFocusable(true);
		}
	}
	
	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		// On idle, a pending loadingMore starts a history load unless one is already running; the
		// flag is cleared either way. The to-top icon changes between idle and touch scrolling.
		if (SCROLL_STATE_IDLE == scrollState) {
			if (loadingMore) {
				if (!loadingHistory)
					onLoadMore();
				loadingMore = false;
			}
			toTopButton.setImageResource(R.drawable.selector_to_top);
		} else if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
			toTopButton.setImageResource(R.drawable.main_icon_back);
		}
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The threshold is the news request size divided by 5, using integer division. For a
		// request size of 20 that gives 4, so with 50 items the flag is set once firstVisibleItem
		// plus visibleItemCount reaches 46. A request size below 5 gives 0, so the flag is set
		// only when the last item is visible.
		if (!loadingMore
				&& (firstVisibleItem + visibleItemCount >= totalItemCount
						- DiscoveryManager.getInstance().getConfigurator()
								.getHomePageNewsRequestSize() / 5)) {
			LogUtils.d(TAG, "onScroll lastInScreen - so load more");
			loadingMore = true;
		}
	}
}
