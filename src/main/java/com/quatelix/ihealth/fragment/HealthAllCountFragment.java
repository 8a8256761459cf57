/*
 * Shows a paged list of past measurements for one health type and date range, with a bottom bar
 * for starting a device measurement or entering a value by hand. Pull-to-refresh and load-more on
 * the XListView call onRefresh and onLoadMore. These set pageIndex and the refreshing flag, then
 * ask the inherited presenter for that page; its rows are passed to handleData, which replaces or
 * extends dataList. The adapter holds that same dataList object, so every change shows after
 * notifyDataSetChanged. This includes records pushed over EventBus, which are inserted at the top.
 */
package com.quatelix.ihealth.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quatelix.ihealth.activitys.rs.HealthContainerActivity;
import com.quatelix.ihealth.model.rs.HealthCountAllData;
import com.quatelix.ihealth.refresh.XListView;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.TimeUtils;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.utils.analytics.BloodPressureDevice;
import com.quatelix.ihealth.utils.analytics.DeviceManager;
import com.quatelix.ihealth.utils.analytics.TemperatureDevice;
import com.quatelix.ihealth.weiget.FooterScrollListener;
import com.quatelix.ihealth.weiget.RsEmptyView;
import com.theme.ossist.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HealthAllCountFragment extends HealthCountFragment implements
		XListView.XListViewListener {

	@ViewInject(R.id.lv_health_all_count)
	XListView listView;
	@ViewInject(R.id.ll_bottom_btn_health_all_count)
	LinearLayout bottomBar;
	@ViewInject(R.id.tv_divice_test_health_all_count)
	TextView deviceTestButton;
	@ViewInject(R.id.tv_input_data_health_all_count)
	TextView inputDataButton;

	/**
	 * xUtils routes clicks on both bar buttons here, and the view id picks the action; the
	 * manual-input branch opens the input page in HealthContainerActivity carrying only the health
	 * type.
	 */
	@OnClick({ R.id.tv_divice_test_health_all_count,
			R.id.tv_input_data_health_all_count })
	void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.tv_divice_test_health_all_count:
			startDeviceTest();
			break;
		case R.id.tv_input_data_health_all_count:
			// Weight input needs the body height to be set first
			if ("weight".equals(mHealthType) && UserPrefs.getBodyHeight() == 0) {
				ToastUtils2.showShortToast(AppContext.getContext(),
						"请完善身高信息");
				break;
			}
			Bundle bundle = new Bundle();
			// The input page reads the health type from "arg_param1".
			bundle.putString("arg_param1", mHealthType);
			HealthContainerActivity.startA(bundle,
					HealthContainerActivity.HealthPageType.HEALTH_INPUT_DATA_FRAGMENT);
			break;
		}
	}

	private HealthCountAdapter adapter;
	private RsEmptyView emptyView;
	/**
	 * Starts true so the first page given to handleData replaces the list; onRefresh sets it back
	 * to true and onLoadMore sets it to false.
	 */
	private boolean refreshing = true;
	/**
	 * Handed by reference to HealthCountAdapter, so handleData and onEventMainThread change what
	 * the list shows just by editing this list and notifying the adapter.
	 */
	List<HealthCountAllData.HealthCountData> dataList = new ArrayList<HealthCountAllData.HealthCountData>();

	/**
	 * The date type goes under "arg_param1" and the health type under "arg_param2", the keys
	 * HealthCountFragment.onCreate reads them from.
	 */
	public static HealthCountFragment instance(String healthType,
			String dateType) {
		HealthCountFragment fragment = new HealthAllCountFragment();
		Bundle args = new Bundle();
		args.putString("arg_param1", dateType);
		args.putString("arg_param2", healthType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		rootView = inflater
				.inflate(R.layout.fragment_health_all_count, null);
		return rootView;
	}

	@Override
	protected void initView() {
		// ECG has no manual input, so the input button is removed and the device test button gets
		// another background.
		if ("ECG".equals(mHealthType)) {
			inputDataButton.setVisibility(View.GONE);
			deviceTestButton
					.setBackgroundResource(R.drawable.xy_05_02_button_selector_dl);
		}
		// Default device id set at setup; startDeviceTest overwrites it with whichever device it
		// checks last.
		if ("weight".equals(mHealthType)) {
			mDeviceType = "device_ef700b4";
		} else {
			mDeviceType = "device_pc304";
		}
		// The empty view is added to the list's own parent so it is in the view hierarchy; it
		// stays hidden until handleData makes it the list's empty view.
		emptyView = new RsEmptyView(context);
		emptyView.setContentDiscByDateTypeWithHealth(mDateType);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
	}

	@Override
	protected void initListener() {
		super.initListener();
		listView.setXListViewListener(this);
		// The footer height, in pixels, is handed with the bottom bar to FooterScrollListener,
		// which becomes the list's scroll listener.
		int scrollStep = context.getResources().getDimensionPixelSize(
				R.dimen.health_footer_height);
		listView.setOnScrollListener(new FooterScrollListener(bottomBar,
				scrollStep));
	}

	/**
	 * Checks devices in a fixed order and opens the device-test page with health type and device
	 * id for the first one connected. The order is the blood pressure device for bloodPressure,
	 * the temperature device for temperature, then the generic device for every type except
	 * weight. A type whose own device is not connected falls through to the generic check, so
	 * bloodPressure with only the generic device connected opens the page with "device_pc304".
	 * Weight always ends at the dialog.
	 */
	private void startDeviceTest() {
		if ("bloodPressure".equals(mHealthType)) {
			mDeviceType = "device_bp_88a";
			if (BloodPressureDevice.getInstance().isConnectDevices(mDeviceType)) {
				Bundle bundle = new Bundle();
				bundle.putString("arg_param1", mHealthType);
				bundle.putString("arg_param2", mDeviceType);
				HealthContainerActivity
						.startA(bundle,
								HealthContainerActivity.HealthPageType.HEALTH_DEVICE_TEST_FRAGMENT);
				// Only the blood pressure path also starts the device, after the page has been
				// launched.
				BloodPressureDevice.getInstance().start();
				return;
			}
		}
		if ("temperature".equals(mHealthType)) {
			mDeviceType = "device_dt_8861";
			if (TemperatureDevice.getInstance().isConnectDevices(mDeviceType)) {
				Bundle bundle = new Bundle();
				bundle.putString("arg_param1", mHealthType);
				bundle.putString("arg_param2", mDeviceType);
				HealthContainerActivity
						.startA(bundle,
								HealthContainerActivity.HealthPageType.HEALTH_DEVICE_TEST_FRAGMENT);
				return;
			}
		}
		if (!"weight".equals(mHealthType)) {
			mDeviceType = "device_pc304";
			if (DeviceManager.isConnectDevices(mDeviceType)) {
				Bundle bundle = new Bundle();
				bundle.putString("arg_param1", mHealthType);
				bundle.putString("arg_param2", mDeviceType);
				HealthContainerActivity
						.startA(bundle,
								HealthContainerActivity.HealthPageType.HEALTH_DEVICE_TEST_FRAGMENT);
				return;
			}
		}
		// Reached when none of the checked devices is connected; the positive button hands off to
		// DeviceConnectListener, and the negative one has no listener, so it only closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("\r\n没有连接设备，点击\"确定\"去连接设备\r\n");
		builder.setPositiveButton("确定", new DeviceConnectListener(this));
		builder.setNegativeButton("取消", null);
		builder.show();

	}

	@Override
	public void handleData(List<HealthCountAllData.HealthCountData> mHealthCountDataList) {
		// On refresh the old rows are dropped before the new page is added; on load-more the page
		// is appended after them.
		if (refreshing) {
			dataList.clear();
		}
		dataList.addAll(mHealthCountDataList);
		// A page shorter than 10 rows is taken as the last. A page of 7 disables load-more, while
		// a full page of 10 keeps it on; if the next page then comes back empty, that empty page
		// disables it.
		if (mHealthCountDataList.size() < 10) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
		// Set only once the list has nothing to show; from then on the list view itself shows or
		// hides the empty view as the adapter's count changes.
		if (dataList.size() == 0) {
			listView.setEmptyView(emptyView);
		}
		// Created on the first page around dataList itself, so later pages only need a notify.
		if (adapter == null) {
			adapter = new HealthCountAdapter(context,
					dataList, mHealthType);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Both indicators are stopped whichever one started the load, and the refresh label gets
		// the current time.
		stopLoad();
	}

	@Override
	public void onRefresh() {
		// Pages are counted from 1 and sent to the presenter as strings.
		pageIndex = 1;
		refreshing = true;
		presenter.getDataFromServer(String.valueOf(pageIndex), mDateType,
				mHealthType);
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page and clears refreshing so handleData appends instead of replacing.
		pageIndex++;
		refreshing = false;
		presenter.getDataFromServer(String.valueOf(pageIndex), mDateType,
				mHealthType);
	}

	public void stopLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.formatTime(System
				.currentTimeMillis()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(" mainhelath  oncreate ");
		// Registered here and unregistered in onDestroy, so onEventMainThread receives records for
		// the whole life of the fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(" mainhelath  onDestroy ");
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls onEventMainThread on the main thread for each posted record; a record whose
	 * hid matches the shown health type goes to the top of the list, and others are ignored.
	 */
	public void onEventMainThread(HealthCountAllData.HealthCountData data) {
		if (data.hid.equals(mHealthType)) {
			dataList.add(0, data);
			// Before the first page has loaded there is no adapter yet; that page replaces the list.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			Logger.d(" 刷新全部  mHealthCountDataList : " + dataList);
		}
	}

	/**
	 * Binds each record to a row; healthType is fixed at construction and decides which unit
	 * string every row shows.
	 */
	class HealthCountAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<HealthCountAllData.HealthCountData> items;
		private String healthType;

		public HealthCountAdapter(Context context,
				List<HealthCountAllData.HealthCountData> items,
				String healthType) {
			this.inflater = LayoutInflater.from(context);
			this.items = items;
			this.healthType = healthType;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A row is inflated only when convertView is null, and its child views are cached in a
		 * ViewHolder stored as the row's tag; a recycled row gets its holder back from that tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.item_lv_health_all_count, parent,
								false);
				holder = new ViewHolder();
				holder.judgeView = (TextView) convertView
						.findViewById(R.id.tv_item_health_all_count_judge);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.tv_item_health_all_count_date);
				holder.value1View = (TextView) convertView
						.findViewById(R.id.tv_item_health_all_count_value1);
				holder.unit1View = (TextView) convertView
						.findViewById(R.id.tv_item_health_all_count_unit1);
				holder.value2View = (TextView) convertView
						.findViewById(R.id.tv_item_health_all_count_value2);
				holder.unit2View = (TextView) convertView
						.findViewById(R.id.tv_item_health_all_count_unit2);
				holder.valueView = (TextView) convertView
						.findViewById(R.id.tv_item_health_all_count_value);
				holder.unitView = (TextView) convertView
						.findViewById(R.id.tv_item_health_all_count_unit);
				holder.layoutView = (RelativeLayout) convertView
						.findViewById(R.id.rl_item_health_all_count1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HealthCountAllData.HealthCountData healthData = items.get(position);
			holder.judgeView.setText(healthData.judge);
			holder.dateView
					.setText(TimeUtils.formatHealthAllCountTime(healthData.time));
			// value may hold two numbers joined by "/": for bloodPressure, "120/80" gives value
			// "120" and secondValue "80", both with the blood pressure unit. Other types show only
			// the part before the first "/", and an unmatched type keeps values[0] with no unit.
			String[] values = healthData.value.split("/");
			String secondValue = "";
			String value = values[0];
			String secondUnit = "";
			String unit = "";
			// Every bind hides this layout and later blanks value1 and unit1 and sets all other
			// texts, so a recycled row keeps nothing from an earlier position.
			holder.layoutView.setVisibility(View.GONE);
			switch (healthType) {
			case "bloodPressure":
				value = values[0];
				secondValue = values[1];
				secondUnit = AppContext.getString(R.string.rs_main_health_bloodPressure_unit);
				unit = secondUnit;
				break;
			case "oxygen":
				value = values[0];
				unit = AppContext.getString(R.string.rs_main_health_oxygen_unit);
				break;
			case "weight":
				value = values[0];
				unit = AppContext.getString(R.string.rs_main_health_weight_unit);
				break;
			case "bloodGlucose":
				value = values[0];
				unit = AppContext.getString(R.string.rs_main_health_bloodGlucose_unit);
				break;
			case "ECG":
				value = values[0];
				unit = AppContext.getString(R.string.rs_main_health_ECG_unit);
				break;
			case "temperature":
				value = values[0];
				unit = AppContext.getString(R.string.rs_main_health_temperature_unit);
				break;
			}

			holder.valueView.setText(value);
			holder.unitView.setText(unit);
			holder.value2View.setText(secondValue);
			holder.unit2View.setText(secondUnit);
			holder.value1View.setText("");
			holder.unit1View.setText("");
			return convertView;
		}
	}

	/**
	 * Static so it holds no reference to the fragment; one exists per inflated row.
	 */
	static class ViewHolder {
		TextView judgeView;
		TextView dateView;
		TextView value1View;
		TextView unit1View;
		TextView value2View;
		TextView unit2View;
		TextView valueView;
		TextView unitView;
		RelativeLayout layoutView;
	}

}
