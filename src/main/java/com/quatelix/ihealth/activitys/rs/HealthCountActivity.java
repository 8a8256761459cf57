/*
 * Shows history charts for one health measurement type, passed in as a string extra, and offers
 * three actions: measure with a connected device, enter a value by hand, or open a purchase page.
 * initView titles the screen from the type and adjusts the buttons. initData shows the weekly
 * chart through changeFragment, which takes a page from StepCountPagerAdapter and places it in a
 * plain frame container with no ViewPager. Measuring and manual entry both open
 * HealthContainerActivity with a bundle: "arg_param1" holds the type, and for device tests
 * "arg_param2" holds the device id.
 */
package com.quatelix.ihealth.activitys.rs;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.db.ProductHelper;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.utils.analytics.BloodPressureDevice;
import com.quatelix.ihealth.utils.analytics.DeviceManager;
import com.quatelix.ihealth.utils.analytics.TemperatureDevice;
import com.quatelix.ihealth.weiget.HealthPopupWindow;
import com.quatelix.ihealth.weiget.RsGroupButtonView;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

public class HealthCountActivity extends RsBaseActivity {
	public static final String HEALTH_TYPE = "health_type";

	@ViewInject(R.id.top_bar_health_count)
	RsTopBar topBar;
	@ViewInject(R.id.view_group_btn_health_count)
	RsGroupButtonView groupButtonView;
	@ViewInject(R.id.fl_health_count_container)
	FrameLayout fragmentContainer;
	@ViewInject(R.id.ll_bottom_btn_health_count)
	LinearLayout bottomButtonLayout;

	@ViewInject(R.id.tv_divice_test_health_count)
	TextView deviceTestText;
	@ViewInject(R.id.tv_input_data_health_count)
	TextView inputDataText;

	@ViewInject(R.id.ll_divice_pay_health_count)
	LinearLayout devicePayLayout;
	/**
	 * Measurement type from the HEALTH_TYPE extra, such as "weight" or "ECG". It is read in
	 * initView and used by every button.
	 */
	String healthType;
	/**
	 * Device id. startDeviceTestOrPrompt overwrites it in each branch it checks.
	 */
	private String deviceId;

	HealthPopupWindow popupWindow;

	@OnClick(value = { R.id.tv_divice_test_health_count,
			R.id.tv_input_data_health_count,R.id.ll_divice_pay_health_count })
	void onViewClicked(View view){
		switch (view.getId()) {
			case R.id.tv_divice_test_health_count: { //设备测试
				startDeviceTestOrPrompt();
				break;
			}
			case R.id.tv_input_data_health_count: {//数据录入
				// Weight entry is refused with a toast while the stored body height is 0.
				if ("weight".equals(healthType)){
					if (UserPrefs.getBodyHeight() == 0){
						ToastUtils2.showShortToast(AppContext.getContext(),"请完善身高信息");
						return;
					}
				}
				Bundle bundle = new Bundle();
				bundle.putString("arg_param1", healthType);
				HealthContainerActivity.startA(bundle, HealthContainerActivity.HealthPageType.HEALTH_INPUT_DATA_FRAGMENT);
				break;
			}
			case R.id.ll_divice_pay_health_count:
				//跳转到对应的页面
				String productUrl = ProductHelper.findProductUrl(UserPrefs.getUserId(), healthType);
				Logger.d("  dev 购买产品 : "+healthType + "  >>>>> " + "productUrl : " + productUrl);
				if (productUrl == null) {
					productUrl = "http://www.vendor.example/";
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(productUrl));
				AppContext.startActivity(intent);

				break;
		}
	}

	/**
	 * Serves only as a fragment factory and cache for selectPage. Pages 0 to 3 are week, month,
	 * year and all.
	 */
	private FragmentPagerAdapter pagerAdapter = new StepCountPagerAdapter(this, getSupportFragmentManager());

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_health_count);
	}

	@Override
	public void initView() {
		healthType = getIntent().getStringExtra(HEALTH_TYPE);
		deviceId = "device_pc304";
		String centerText = AppContext.getString(R.string.rs_main_health_bloodPressure);
		// Types not listed here keep the blood-pressure title and the default device id. Weight
		// also switches the device id.
		switch (healthType) {
			case "bloodPressure": {
				centerText = AppContext.getString(R.string.rs_main_health_bloodPressure);
				break;
			}
			case "oxygen": {
				centerText = AppContext.getString(R.string.rs_main_health_oxygen);
				break;
			}
			case "weight": {
				centerText = AppContext.getString(R.string.rs_main_health_weight);
				deviceId = "device_ef700b4";
				break;
			}
			case "bloodGlucose": {
				centerText = AppContext.getString(R.string.rs_main_health_bloodGlucose);
				break;
			}
			case "ECG": {
				centerText = AppContext.getString(R.string.rs_main_health_ECG);
				//没有数据录入
				inputDataText.setVisibility(View.GONE);
				deviceTestText.setBackgroundResource(R.drawable.xy_05_02_button_selector_dl);
				break;
			}
			case "temperature": {
				centerText = AppContext.getString(R.string.rs_main_health_temperature);
				break;
			}
		}
		topBar.setCenterText(centerText);
	}

	@Override
	public void initData() {
		// The weekly page is shown first.
		changeFragment("week");
		Logger.d("dev : " + healthType);
	}

	@Override
	public void initListener() {
		topBar.setOnTopBarClickListener(new HealthCountTopBarListener(this));
		groupButtonView.setOnGroupBtnClickListener(new HealthCountGroupListener(this));
	}

	/**
	 * The checks run in order and the first connected device wins. Blood pressure tries its own
	 * device first and temperature tries its own. Every type except weight then falls back to the
	 * generic device, while weight always ends at the dialog. For example, "bloodPressure" with
	 * its own device off but the generic one connected opens the test page with "device_pc304" and
	 * makes no start() call.
	 */
	private void startDeviceTestOrPrompt() {
		//血压
		if ("bloodPressure".equals(healthType)) {
			deviceId = "device_bp_88a";
			if (BloodPressureDevice.getInstance().isConnectDevices(deviceId)) {
				Bundle bundle = new Bundle();
				bundle.putString("arg_param1", healthType);
				bundle.putString("arg_param2", deviceId);
				HealthContainerActivity.startA(bundle, HealthContainerActivity.HealthPageType.HEALTH_DEVICE_TEST_FRAGMENT);
				// Only the blood-pressure branch starts the device after opening the test page.
				BloodPressureDevice.getInstance().start();
				return;
			}
		}
		//体温
		if ("temperature".equals(healthType)) {
			deviceId = "device_dt_8861";
			if (TemperatureDevice.getInstance().isConnectDevices(deviceId)) {
				Bundle bundle = new Bundle();
				bundle.putString("arg_param1", healthType);
				bundle.putString("arg_param2", deviceId);
				HealthContainerActivity.startA(bundle, HealthContainerActivity.HealthPageType.HEALTH_DEVICE_TEST_FRAGMENT);
				return;
			}
		}
		//体重以外的类型
		if (!"weight".equals(healthType)) {
			deviceId = "device_pc304";
			if (DeviceManager.isConnectDevices(deviceId)) {
				Bundle bundle = new Bundle();
				bundle.putString("arg_param1", healthType);
				bundle.putString("arg_param2", deviceId);
				HealthContainerActivity.startA(bundle, HealthContainerActivity.HealthPageType.HEALTH_DEVICE_TEST_FRAGMENT);
				return;
			}
		}
		//没有连接设备
		//提示
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// The line breaks pad the message with a blank line above and below.
		dialog.setMessage("\r\n" + "没有连接设备，点击\"确定\"去连接设备" + "\r\n");
		dialog.setPositiveButton("确定", new HealthCountDialogListener(this));
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}

	/**
	 * 切换页面
	 *
	 * @param type
	 */
	public void changeFragment(String type) {
		// The "all" page hides the bottom buttons and the other three pages show them. A type
		// string that matches no case leaves both the current page and the bottom bar unchanged.
		switch (type) {
			case "all": {
				bottomButtonLayout.setVisibility(View.GONE);
				selectPage(3);
				break;
			}
			case "mon": { //月
				bottomButtonLayout.setVisibility(View.VISIBLE);
				selectPage(1);
				break;
			}
			case "week": { //周
				bottomButtonLayout.setVisibility(View.VISIBLE);
				selectPage(0);
				break;
			}
			case "year": { //年
				bottomButtonLayout.setVisibility(View.VISIBLE);
				selectPage(2);
				break;
			}
		}
	}

	private void selectPage(int index) {
		// instantiateItem returns the fragment already added for this index, or creates one
		// through the adapter and queues its add. setPrimaryItem marks it as current, and
		// finishUpdate commits the queued transaction. The position argument is passed as 0 for
		// every index.
		Fragment f = (Fragment) pagerAdapter.instantiateItem(fragmentContainer, index);
		pagerAdapter.setPrimaryItem(fragmentContainer, 0, f);
		pagerAdapter.finishUpdate(fragmentContainer);
	}

	public static void startA(String healthType) {
		Intent intent = new Intent(AppContext.getContext(), HealthCountActivity.class);
		intent.putExtra(HEALTH_TYPE, healthType);
		AppContext.startActivity(intent);
	}

}
