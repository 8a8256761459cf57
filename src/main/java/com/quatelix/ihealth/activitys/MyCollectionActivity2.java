/*
 * Shows the user's collected items in a paged XListView. initData shows the list stored in
 * CollectionDao at once and then requests page 1 from the server. Each CollectionCallback records
 * whether its page replaces or appends to the shared collections list. Server pages that load are
 * written back to the DAO with read and collected flags set. EventBus events add or remove single
 * entries, and the subscription lasts from initData until onDestroy.
 */
package com.quatelix.ihealth.activitys;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatelix.ihealth.adapter.CollectionAdapter;
import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.db.CollectionDao;
import com.quatelix.ihealth.model.CollectionListBean;
import com.quatelix.ihealth.model.CollectionListBean.CollectionItem;
import com.quatelix.ihealth.refresh.XListView;
import com.quatelix.ihealth.utils.JsonUtils;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.TimeUtils;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 收藏list
 */
public class MyCollectionActivity2 extends RsBaseActivity implements XListView.XListViewListener {

	private CollectionAdapter collectionAdapter;
	private XListView listView;
	private List<CollectionListBean.CollectionItem> collections;
	/**
	 * The last page number requested; it is raised before a load-more request and lowered again if
	 * that page fails.
	 */
	private int pageIndex = 1;
	private RsTopBar topBar;
	/**
	 * Inflated against the list's parent and added there hidden; it is passed to setEmptyView when
	 * a list comes back empty.
	 */
	public RelativeLayout mEmptyView;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_mycollection2);
	}

	@Override
	public void initView() {

		topBar = (RsTopBar) findViewById(R.id.top_bar);
		listView = (XListView) findViewById(R.id.lv_mycollection);

	}

	@Override
	public void initData() {
		collections = new ArrayList<CollectionListBean.CollectionItem>();
		mEmptyView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_no_data, (ViewGroup) listView
				.getParent(), false);
		((TextView) mEmptyView.findViewById(R.id.tv_no_data)).setText("收藏列表暂无数据!");
		mEmptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(mEmptyView);

		// Pairs with unregister in onDestroy; onEventMainThread receives the CollectionItem
		// events.
		EventBus.getDefault().register(this);

		// The locally stored list is shown first. Page 1 from the server then replaces it, because
		// isRefresh true means a clearing refresh.
		List<CollectionItem> collectionDataList = CollectionDao.findAllCollection();
		Logger.d("tqm collectionDataList 收藏  :  " + collectionDataList);
		if (collectionDataList != null) {
			showCollections(collectionDataList, true);
		}

		loadCollectionPage(String.valueOf(pageIndex), true);
	}

	private void loadCollectionPage(String pageNum, boolean isRefresh) {
		ApiClient.getMyCollectionData(pageNum, new CollectionCallback(isRefresh));
	}

	private void onCollectionLoaded(String data, boolean isRefresh) {
		// Null data, an unparsable body and a bean without a list all go through loadFailed; an
		// empty list counts as success.
		if (data == null) {
			loadFailed(isRefresh);
			return;
		}
		CollectionListBean bean = (CollectionListBean) JsonUtils.jsonToBean(data, CollectionListBean.class);
		if (bean == null || bean.list == null) {
			loadFailed(isRefresh);
			return;
		}
		showCollections(bean.list, isRefresh);
		// Items are marked only after they are shown, each one written through
		// CollectionDao.update.
		markCollectionsRead(bean.list);
	}

	/** A page that did not come stops the indicator; a later page is asked for again next time. */
	private void loadFailed(boolean isRefresh) {
		// For example, a load-more raises pageIndex from 1 to 2; if page 2 fails it drops back to
		// 1, and the next onLoadMore asks for 2. A failed page-1 refresh leaves it unchanged.
		if (!isRefresh) {
			pageIndex--;
		}
		stopLoad();
	}

	private void markCollectionsRead(List<CollectionListBean.CollectionItem> items) {
		for (CollectionItem item: items) {
			item.isRead = "1";
			item.isCollection = "1";
			CollectionDao.update(item);
		}
	}

	private void showCollections(List<CollectionItem> list, boolean isRefresh) {

		if (isRefresh) {
			collections.clear();
		}
		collections.addAll(list);

		// A page with fewer than 10 rows is treated as the last one and turns off pull-to-load; 10
		// or more keeps it on.
		if (list.size() < 10) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}

		if (list.size() == 0) {
			listView.setEmptyView(mEmptyView);
		}

		// The adapter is built once around the collections list itself, so later changes to that
		// list only need notifyDataSetChanged.
		if (collectionAdapter == null) {
			collectionAdapter = new CollectionAdapter(listView, collections, "");
			listView.setAdapter(collectionAdapter);
		} else {
			collectionAdapter.notifyDataSetChanged();
		}

		stopLoad();
	}

	@Override
	public void initListener() {
		listView.setXListViewListener(this);
		// Pull-to-refresh is off, so after page 1 only load-more requests add pages.
		listView.setPullRefreshEnable(false);
		topBar.setOnTopBarClickListener(new MyCollectionTopBarListener(this));
	}

	public void stopLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.formatTime(System.currentTimeMillis()));
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		loadCollectionPage(String.valueOf(pageIndex), false);
	}

	public void onEventMainThread(CollectionItem item) {
		Logger.d("tqm collection oneventBUS: " + item);
		// "0" means no longer collected and removes the item. Any other value adds it unless
		// contains finds it, so duplicate checks rely on CollectionItem equality.
		if ("0".equals(item.isCollection)) {
			collections.remove(item);
		} else {
			if (!collections.contains(item)) {
				collections.add(item);
			}
		}

		collectionAdapter.notifyDataSetChanged();
		if (collections.isEmpty()) {
			listView.setEmptyView(mEmptyView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * isRefresh is handed on to showCollections: true for page 1, false for later
	 * pages.
	 */
	private class CollectionCallback extends ResponseCallback {

		private boolean isRefresh;

		public CollectionCallback(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		public void onSuccess(String result) {
			// Takes the shared parse path, which ends in stopLoad through showCollections or
			// loadFailed.
			onCollectionLoaded(result, isRefresh);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			loadFailed(isRefresh);
		}

	}

}
