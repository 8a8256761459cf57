/*
 * Builds the Disco channel's tab pager from a category list. It uses JSON cached in UserPrefs
 * first, then always asks HttpApi for the latest list through a callback built with this fragment.
 * The titles, codes and fragments lists are index-aligned and shared with the inner pager adapter,
 * which reads them on every call. For that reason buildTabs refills all three before it installs a
 * new adapter. initData registers a network receiver, the download event bus and a content
 * observer, and onDestroy releases all three. Page selection, resume and pause are reported to
 * Analytics.
 */
package com.quatelix.ihealth.fragment;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.agreement.DiscoItemFragment;
import com.quatelix.ihealth.agreement.DiscoMallFragment;
import com.quatelix.ihealth.model.DiscoClassflyModel;
import com.quatelix.ihealth.mvp.DiscoPresenter;
import com.quatelix.ihealth.mvp.view.DiscoView;
import com.quatelix.ihealth.net.HttpApi;
import com.quatelix.ihealth.software.DownloadDao;
import com.quatelix.ihealth.software.DownloadInfo;
import com.quatelix.ihealth.software.DownloadManager;
import com.quatelix.ihealth.software.SoftwareListFragment;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.JsonUtils;
import com.quatelix.ihealth.utils.NetworkUtils;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.utils.analytics.Analytics;
import com.quatelix.ihealth.weiget.PagerSlidingTabStrip;
import com.theme.ossist.R;

import java.util.ArrayList;
import java.util.List;

/**Disco推荐频道的主界面*/
public class DiscoFragment extends BaseFragment<DiscoPresenter> implements ViewPager.OnPageChangeListener,DiscoView {

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	/**
	 * Tab titles, type codes and pages are kept at the same index for each category. All three
	 * start null and are created in initData, and the adapter is built only after that.
	 */
	private ArrayList<String> titles=null;
	private ArrayList<String> codes=null;
	private FrameLayout container;
	private List<BaseFragment> fragments=null;
	private NetworkUtils receiver = null;

	/*侦察更新中下载状态改变*/
	private DownloadObserver observer;
	/**
	 * Replaced on each download content change with the records whose status is one of the codes
	 * passed in refreshDownloadTasks.
	 */
	private List<DownloadInfo> downloadTasks;

	/**
	 * Built with this fragment when the fragment is constructed, and handed to
	 * HttpApi.getDiscoClassfly in initData to receive the fresh category list.
	 */
	ResponseCallback listener = new DiscoDataCallback(this);
	
	@OnClick({R.id.fl_container})
	void onContainerClick(View v){
		switch(v.getId()){
		case R.id.fl_container:
			// A click anywhere on the container opens the system Settings screen and then logs the
			// disco_settings event.
			this.startActivity(new Intent(Settings.ACTION_SETTINGS));
			Analytics.getInstance().onEvent(activity,"disco_settings");
			break;
		}
	}
	
	@Override
	protected View createView(LayoutInflater inflater) {
		rootView=inflater.inflate(R.layout.fragment_main_disco, null);
		return rootView;
	}

	@Override
	protected void initView() {

		tabStrip=(PagerSlidingTabStrip)rootView.findViewById(R.id.tab_strip);
		viewPager=(ViewPager)rootView.findViewById(R.id.view_pager);
		container=(FrameLayout)rootView.findViewById(R.id.fl_container);
	}

	@Override
	protected void initData() {

		presenter=new DiscoPresenter(activity,this);
		titles = new ArrayList<String>();
		codes=new ArrayList<String>();
		fragments=new ArrayList<BaseFragment>();
		
		receiver = new NetworkUtils();
		receiver.registerReceiver(container);
		
		/*侦察下载是否更新*/
		DownloadManager.getInstance().registerEventBus();
		observer = new DownloadObserver(new Handler());
		// Passing true also delivers changes on URIs below DOWNLOAD_URI to the observer, not only
		// changes on DOWNLOAD_URI itself.
		AppContext.getContext().getContentResolver()
				.registerContentObserver(DownloadDao.DOWNLOAD_URI, true, observer);
		
		/**优先加载本地图谱及软件数据*/
		if(!TextUtils.isEmpty(UserPrefs.getDiscoClassflyData())) {
			// Cached JSON builds the tabs at once, without waiting for the network. The request
			// below is sent whether or not a cache existed.
			loadDiscoData(UserPrefs.getDiscoClassflyData());
		}
		/**请求最新的数据*/
		HttpApi.getDiscoClassfly(listener);
		/**请求设置页面的数据*/
		presenter.getDiscoSettingData();
	}

	@Override
	protected void initListener() {
	}
	
	/**
	 * 加载DisCo图谱页面的数据
	 * */
	void loadDiscoData(String json){
		DiscoClassflyModel model=JsonUtils.json2Bean(json, DiscoClassflyModel.class);
		// A null model returns early and leaves the current tabs as they were.
		if(model==null) return;
		buildTabs(model);
	}

	/**
	 * 根据图谱的数据进行tab分类显示
	 * @param discoClassflyDatas
	 */
	private void buildTabs(DiscoClassflyModel discoClassflyDatas) {
		// Clearing first lets a later call replace the tabs rather than append to them.
		titles.clear();
		codes.clear();
		fragments.clear();
		for(int i=0;i<discoClassflyDatas.typelist.size();i++){
			titles.add(discoClassflyDatas.typelist.get(i).name);
			codes.add(discoClassflyDatas.typelist.get(i).en_code);

			// With more than three types, the last two get special pages. For five types, indices
			// 0 to 2 get DiscoItemFragment, index 3 gets SoftwareListFragment and index 4 gets
			// DiscoMallFragment. With three or fewer types, every type gets DiscoItemFragment.
			if (discoClassflyDatas.typelist.size()> 3) {
				if (i == (discoClassflyDatas.typelist.size() - 2)) {
					// 侦察边栏
					fragments.add(SoftwareListFragment.instance(discoClassflyDatas.typelist.get(i).en_code,""));
				} else if (i == (discoClassflyDatas.typelist.size() - 1)) {
					// 商城边栏
					fragments.add(DiscoMallFragment.instance(discoClassflyDatas.typelist.get(i).en_code));
				} else {
					fragments.add(DiscoItemFragment.instance(discoClassflyDatas.typelist.get(i).en_code));
				}
			}else{
				fragments.add(DiscoItemFragment.instance(discoClassflyDatas.typelist.get(i).en_code));
			}
		}
		// Each rebuild creates a new adapter that reads the freshly filled lists. The tab strip is
		// rebound to it, and this fragment is set as its page listener.
		viewPager.setAdapter(new DiscoPagerAdapter(getChildFragmentManager()));
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(this);
	}
	
	private class DiscoPagerAdapter extends FragmentPagerAdapter{

		public DiscoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
		
		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		/** Keyed by the type code, so a rebuild with other codes does not reattach the old pages. */
		@Override
		public long getItemId(int position) {
			// Two types with the same en_code would get the same id, and FragmentPagerAdapter
			// would then find the first page's fragment by tag for both positions.
			return codes.get(position).hashCode();
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pageSelectID) {
		// The selected index is mapped to an analytics event name by Analytics.getDiscoEvPage.
		Analytics.getInstance().onEvent(activity, Analytics.getDiscoEvPage(pageSelectID));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same simple class name.
		Analytics.getInstance().onPageStart(getClass().getSimpleName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Analytics.getInstance().onPageEnd(getClass().getSimpleName());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver and the observer are created only in initData, hence the null checks.
		if (receiver != null) {
			receiver.unregisterReceiver();
		}
		
		if (observer!=null) {
			AppContext.getContext().getContentResolver().unregisterContentObserver(observer);
		}
		DownloadManager.getInstance().unregisterEventBus();
	}
	
	/**
	 * @category 侦察下载，下载器状态改变
	 * */
	private class DownloadObserver extends ContentObserver{

		public DownloadObserver(Handler handler) {
			// The handler decides which thread onChange runs on. initData creates it with new
			// Handler(), so it uses the calling thread's looper.
			super(handler);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			refreshDownloadTasks();
			super.onChange(selfChange);
		}

	}
	private void refreshDownloadTasks(){
		downloadTasks = DownloadDao.findAllConditionStatus(2, 3, 4, 5, 6);
	}

	/**
	 * The DiscoView callbacks do nothing here, and tabs are built only through loadDiscoData.
	 */
	@Override
	public void showProgress() { }

	@Override
	public void hideProgress() { }

	@Override
	public void handleData(Object data) { }
}
