/*
 * Health dashboard with six measurement tiles and a rolling banner of ad images, all driven by a
 * MainHealthPresenter. initData always requests the ads but fetches readings only for a logged-in
 * user. Readings also arrive as EventBus events delivered on the main thread, and both paths end
 * in handleData. handleData writes each reading to its tile and merges it into one shared
 * MainHealthAllData record, which is saved or updated through ProductHelper. Tapping a tile opens
 * HealthCountActivity for that measurement type, or the login flow when no user is signed in.
 */
package com.quatelix.ihealth.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quatelix.ihealth.activitys.DiscoveryWebviewActivity;
import com.quatelix.ihealth.activitys.rs.HealthCountActivity;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.db.ProductHelper;
import com.quatelix.ihealth.model.DiscoHeadBean;
import com.quatelix.ihealth.model.rs.MainHealthAllData;
import com.quatelix.ihealth.model.rs.report.HealthReportItem;
import com.quatelix.ihealth.mvp.MainHealthPresenter;
import com.quatelix.ihealth.mvp.view.MainHealthView;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.RectUtil;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.utils.analytics.Analytics;
import com.quatelix.ihealth.weiget.RollHeaderView;
import com.quatelix.ihealth.weiget.RollHeaderView.OnBlockImageClickListener;
import com.quatelix.ihealth.weiget.RsMainHealthItemView;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.quatelix.ihealth.weiget.RsTopBar.OnTopBarClickListener;
import com.theme.ossist.R;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class MainHealthFragment extends BaseFragment<MainHealthPresenter> implements MainHealthView {

	@ViewInject(R.id.top_bar_main_health)
	RsTopBar topBar;

	// 血压模块
	@ViewInject(R.id.main_health_bloodPressure_item)
	RsMainHealthItemView bloodPressureItem;

	// 体温检测模块
	@ViewInject(R.id.main_health_temperature_item)
	RsMainHealthItemView temperatureItem;

	// 血糖模块
	@ViewInject(R.id.main_health_bloodGlucose_item)
	RsMainHealthItemView bloodGlucoseItem;

	// 体重模块
	@ViewInject(R.id.main_health_weight_item)
	RsMainHealthItemView weightItem;

	// 血氧模块
	@ViewInject(R.id.main_health_oxygen_item)
	RsMainHealthItemView oxygenItem;

	// 心电模块
	@ViewInject(R.id.main_health_ECG_item)
	RsMainHealthItemView ecgItem;
	
	@ViewInject(R.id.ll_main_health_root)
	LinearLayout rootLayout;

	public RollHeaderView mHeadView;
	private List<String> picUrls = null;
	private List<String> contentUrls = null;

	/**
	 * Maps the tapped tile to a type key for HealthCountActivity and an analytics event id.
	 */
	@OnClick({ R.id.main_health_bloodPressure_item, R.id.main_health_temperature_item, R.id.main_health_bloodGlucose_item, R.id.main_health_weight_item,
			R.id.main_health_oxygen_item, R.id.main_health_ECG_item })
	void onHealthItemClick(View view) {
		// Preset so the type is never null. If an id reaches the default branch, the type stays
		// "bloodPressure" and eventId stays null.
		String type = "bloodPressure";
		String eventId = null;
		switch (view.getId()) {
		case R.id.main_health_bloodPressure_item:
			type = "bloodPressure";
			eventId = "health_bloodPressure";
			break;
		case R.id.main_health_temperature_item:
			type = "temperature";
			eventId = "health_bodyTem";
			break;
		case R.id.main_health_bloodGlucose_item:
			type = "bloodGlucose";
			eventId = "health_bloodSugar";
			break;
		case R.id.main_health_weight_item:
			type = "weight";
			eventId = "health_weight";
			break;
		case R.id.main_health_oxygen_item:
			type = "oxygen";
			eventId = "health_bloodOxygen";
			break;
		case R.id.main_health_ECG_item:
			type = "ECG";
			eventId = "health_ecg";
			break;
		default:
			break;
		}
		// A logged-out user goes to login and no analytics event is sent. The event is recorded
		// only when the detail page actually opens.
		if (!UserPrefs.getIsLogin()) {
			gotoLogin();
		} else {
			HealthCountActivity.startA(type);
			Analytics.getInstance().onEvent(activity, eventId);
		}
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_main_health, null);
		return rootView;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initListener() {
		topBar.setOnTopBarClickListener(new OnTopBarClickListener() {

			@Override
			public void onRightImageClick() {
			}

			@Override
			public void onLeftImageClick() {
			}

			@Override
			public void onCenterClick() {
			}
		});
	}

	@Override
	protected void initData() {
		// The lists are created before the presenter is built and asked for ads, so handleAdData
		// always has lists to clear.
		picUrls = new ArrayList<String>();
		contentUrls = new ArrayList<String>();
		presenter = new MainHealthPresenter(activity, this);
		presenter.getAdData();
		if (UserPrefs.getIsLogin())
			presenter.getDataFromServer();
	}

	@Override
	public void showProgress() {
	}

	@Override
	public void hideProgress() {
	}

	/**
	 * One record is kept for the life of the fragment. A later list that leaves out a measurement
	 * keeps that measurement's earlier value.
	 */
	private MainHealthAllData healthData = new MainHealthAllData();

	@Override
	public void handleData(List<HealthReportItem> list) {
		for (int i = 0; i < list.size(); i++) {
			HealthReportItem healthReportItem = list.get(i);
			String name = healthReportItem.name;
			String value = healthReportItem.value;
			String alarm = healthReportItem.isalarm;
			// rawValue keeps the server's value before the placeholder is substituted. With value
			// "" the tile shows the rs_main_health_default_value text, while healthData stores "".
			String rawValue = healthReportItem.value;
			String productUrl = healthReportItem.product_url;

			if (TextUtils.isEmpty(value)) {
				value = AppContext.getString(R.string.rs_main_health_default_value);
			}
			// name must not be null, because a switch on a null String throws
			// NullPointerException. Names not listed here fall to default and update nothing.
			switch (name) {
			case "bloodPressure":
				bloodPressureItem.setHealthValue(value);
				bloodPressureItem.setHealthValueColorByAlarm(alarm);

				healthData.bloodPressure = rawValue;
				healthData.bloodPressure_alarm = alarm;
				healthData.bloodPressure_product_url = productUrl;
				break;
			case "bloodGlucose":
				bloodGlucoseItem.setHealthValue(value);
				bloodGlucoseItem.setHealthValueColorByAlarm(alarm);

				healthData.bloodGlucose = rawValue;
				healthData.bloodGlucose_alarm = alarm;
				healthData.bloodGlucose_product_url = productUrl;
				break;
			case "oxygen":
				oxygenItem.setHealthValue(value);
				oxygenItem.setHealthValueColorByAlarm(alarm);

				healthData.oxygen = rawValue;
				healthData.oxygen_alarm = alarm;
				healthData.oxygen_product_url = productUrl;

				break;
			case "weight":
				weightItem.setHealthValue(value);
				weightItem.setHealthValueColorByAlarm(alarm);

				healthData.weight = rawValue;
				healthData.weight_alarm = alarm;
				healthData.weight_product_url = productUrl;
				break;
			case "temperature":
				temperatureItem.setHealthValue(value);
				temperatureItem.setHealthValueColorByAlarm(alarm);

				healthData.temperature = rawValue;
				healthData.temperature_alarm = alarm;
				healthData.temperature_product_url = productUrl;
				break;
			case "ECG":
				ecgItem.setHealthValue(value);
				ecgItem.setHealthValueColorByAlarm(alarm);

				healthData.ECG = rawValue;
				healthData.ECG_alarm = alarm;
				healthData.ECG_product_url = productUrl;
				break;
			default:
				break;
			}
			Logger.d("gyw : mMainHealthAllData  " + healthData);
			// Runs inside the loop, so the record keyed by the current user id is written after
			// every item. It is saved the first time and updated after that.
			if (ProductHelper.findById(UserPrefs.getUserId()) != null) {
				ProductHelper.update(healthData);
			} else {
				ProductHelper.save(healthData);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(" mainhelath  oncreate ");
		// register it
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(" mainhelath  onDestroy ");
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus matches events by their runtime class and calls this on the main thread, so view
	 * updates in handleData are allowed. Type erasure means the list's element type is not
	 * checked.
	 */
	public void onEventMainThread(List<HealthReportItem> event) {
		handleData(event);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void handleAdData(final List<DiscoHeadBean> list) {
		// Clearing the lists and detaching the existing header lets this run more than once.
		// Otherwise addView would throw because the view already has a parent, or duplicates would
		// pile up.
		picUrls.clear();
		contentUrls.clear();
		if (mHeadView != null && mHeadView.getParent() != null) {
			((ViewGroup) mHeadView.getParent()).removeView(mHeadView);
		}
		for (int i = 0; i < list.size(); i++) {
			picUrls.add(list.get(i).pic_url);
			contentUrls.add(list.get(i).content_url);
		}
		// The header view is created once and reused on later calls.
		if (mHeadView == null) {
			mHeadView = new RollHeaderView(activity);
		}
		// With an empty ad list the header stays detached and no banner is shown.
		if (picUrls.size() > 0) {
			mHeadView.isShowTitle(false);
			mHeadView.setImgUrl(picUrls, new OnBlockImageClickListener() {

				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				@Override
				public void onImageClick(int position) {
					// Position 0 also writes an extra log line. Every position then opens the web
					// page for that ad.
					switch (position) {
					case 0:
						RectUtil.addLog("悬浮病例图片");
						break;

					}
					Intent intent = new Intent();

					intent.setClass(activity, DiscoveryWebviewActivity.class);
					// The URL is read from the captured list instead of contentUrls; both hold the
					// same content_url values, in the same order.
					String valueUrl = list.get(position).content_url;
					intent.putExtra("value_url", valueUrl);
					AppContext.startActivity(intent);

				}
			});
			rootLayout.addView(mHeadView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause, using the class's simple name as the page
		// key.
		Analytics.getInstance().onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.getInstance().onPageEnd(getClass().getSimpleName());
	}
}
