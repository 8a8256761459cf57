/*
 * Search page that shows hot keywords and opens a result screen for a typed keyword. Hot words are
 * fetched by a JSON POST built from the device brand, model and id. HotWordsCallback shows the
 * reply and caches it under "searchdata", and initData falls back to that cache when no network is
 * connected. Clicks are routed by view id in onClick, and navigation goes through the two
 * startIntent overloads.
 */
package com.quatelix.ihealth.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quatelix.ihealth.adapter.HotWordsAdapter;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.model.HotWordsBean;
import com.quatelix.ihealth.software.AppManageActivity2;
import com.quatelix.ihealth.software.SearchResultActivity;
import com.quatelix.ihealth.utils.CacheManager;
import com.quatelix.ihealth.utils.DeviceUtils;
import com.quatelix.ihealth.utils.HotWordsRequest;
import com.quatelix.ihealth.utils.JsonUtils;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.NetworkUtils;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.theme.ossist.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 主界面搜索页面
 */
public class SearchActivity extends RsBaseActivity {

	private ImageView backView, searchView, loadView, warnView;
	private EditText searchEdit;//搜索输入框
	private Button updateBtn;
	private LinearLayout backLayout;
	private LinearLayout keywordLayout;//热点关键字层
	private TextView typeIdText;//搜索分类名称
	private GridView hotWordsGrid;
	/**
	 * Replaced on each showHotWords call by the bean parsed from a response or from the cache.
	 */
	HotWordsBean hotWords;
	private HotWordsAdapter hotWordsAdapter;
	private LinearLayout topSearchBar;
	private int pageIndex = 1;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_search);
	}

	@Override
	public void initView() {
		backView = (ImageView) findViewById(R.id.back);
		searchView = (ImageView) findViewById(R.id.iv_top_search);
		loadView = (ImageView) findViewById(R.id.iv_load);
		warnView = (ImageView) findViewById(R.id.iv_warn);
		// The load and warn icons start hidden.
		loadView.setVisibility(View.GONE);
		warnView.setVisibility(View.GONE);
		searchEdit = (EditText) findViewById(R.id.et_top_search);
		updateBtn = (Button) findViewById(R.id.iv_update);
		backLayout = (LinearLayout) findViewById(R.id.layout_back);
		keywordLayout = (LinearLayout) findViewById(R.id.keyword_lv);
		typeIdText = (TextView) findViewById(R.id.typeid_tv);
		hotWordsGrid = (GridView) findViewById(R.id.hotwords_GridView);
		topSearchBar = (LinearLayout) findViewById(R.id.top_search_bar);
		topSearchBar.setFocusable(true);
		topSearchBar.setFocusableInTouchMode(false);//获取焦点,不弹出虚拟键盘（可输入状态）
		keywordLayout.setVisibility(View.VISIBLE);
		typeIdText.setVisibility(View.GONE);
		hotWords = new HotWordsBean();
	}

	@Override
	public void initData() {
		// The network is tried first and the cache is used only offline; if neither is available,
		// the grid stays empty.
		if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
			//网络可连接加载网络数据(热门推荐关键词)
			requestHotWords("1");
		} else if (getCacheStr("searchdata") != null) {
			showHotWords(getCacheStr("searchdata"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initListener() {
		backView.setOnClickListener(this);
		searchView.setOnClickListener(this);
		loadView.setOnClickListener(this);
		searchEdit.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
		hotWordsGrid.setOnItemClickListener(new SearchItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_update:
				// The refresh button always asks for page "1"; pageIndex is not involved.
				requestHotWords("1");
				break;
			case R.id.iv_top_search:
				// Input is trimmed, so whitespace-only text counts as empty. A valid keyword goes
				// in a Bundle under "keyword", and this screen finishes, so back skips it.
				String keywordStr = searchEdit.getText().toString().trim();
				if (keywordStr.equals("")) {
					ToastUtils2.showShortToast(getApplicationContext(), "搜索内容不得为空,请输入搜索内容");
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("keyword", keywordStr);
					startIntent(bundle, SearchResultActivity.class);
					finish();
				}
				break;
			case R.id.layout_back:
				finish();
				break;
			case R.id.back:
				finish();
				break;
			case R.id.iv_load:
				startIntent(AppManageActivity2.class);
				break;

			default:
				break;
		}
	}

	/**
	 * Each call builds a new HttpUtils and posts jsondata as a UTF-8 body to config, with the
	 * reply handled by a new HotWordsCallback.
	 */
	public void doPostHttp(String jsondata, String config, final int type) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			StringEntity entity = new StringEntity(jsondata, "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, config, params, new HotWordsCallback(this));
	}

	private void requestHotWords(String p) {
		// HotWordsRequest packs page p plus the device brand, model and id into the JSON body and
		// also supplies the target URL.
		doPostHttp(HotWordsRequest.toJsonHotWords(p, DeviceUtils.getBrand(), DeviceUtils.getPhoneModel(),
				DeviceUtils.getDeviceId(getApplicationContext())), HotWordsRequest.getUrl(), 0);
	}

	final void showHotWords(String result) {
		// Both fresh responses and cached strings arrive here, and the adapter and grid binding
		// are rebuilt on every call.
		hotWords = (HotWordsBean) JsonUtils.jsonToBean(result, HotWordsBean.class);
		Logger.d("hotWordsBean", "" + hotWords.toString());
		hotWordsAdapter = new HotWordsAdapter(getApplicationContext(), hotWords);
		hotWordsGrid.setAdapter(hotWordsAdapter);
	}

	// 网络访问方法
	public void getDataFromServer(String config, RequestParams params, RequestCallBack<String> callBack) {
		// Each call uses its own HttpUtils instance with a pool of 4 request threads.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestThreadPoolSize(4);
		httpUtils.send(HttpRequest.HttpMethod.POST, config, params, callBack);
	}

	public void search() {
		startIntent(SearchResultActivity.class);
	}

	public void searchLoad() {
		startIntent(AppManageActivity2.class);
	}

	public void setCacheStr(String key, String value) {
		// Null or empty values are not written, so a blank response never overwrites an earlier
		// cached list.
		if (!TextUtils.isEmpty(value)) {
			CacheManager.get(this).put(key, value);
		}
	}

	public String getCacheStr(String key) {
		return CacheManager.get(this).getAsString(key);
	}

	// 跳转
	public void startIntent(Class<?> cls) {
		startIntent(null, cls);
	}

	public void startIntent(Bundle bundle, Class<?> cls) {
		Intent intent = new Intent(mActivity, cls);
		// A null bundle starts the target with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	class CommonParams extends RequestParams {

		public CommonParams(Context context) {
			super();
			// Brand, model, device id and platform are added as form body parameters when the
			// object is constructed.
			this.addBodyParameter("man", DeviceUtils.getBrand());// 手机品牌
			this.addBodyParameter("model", DeviceUtils.getPhoneModel());// 手机型号
			this.addBodyParameter("devid", DeviceUtils.getDeviceId(context));// 设备号
			this.addBodyParameter("platform", DeviceUtils.getPlatform()); // 平台
		}
	}
}
