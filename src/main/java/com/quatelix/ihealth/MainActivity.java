/*
 * Hosts the app's four bottom tabs in a FragmentTabHost and sets up background work for the step
 * features. initView builds the tabs, initData starts the upgrade check and location tracking, and
 * initListener registers two repeating alarms for the step services. Tab changes go through
 * onTabChanged, which keeps guests off the last tab and otherwise calls onPageSelected to swap
 * icons and text colour. A second back press within two seconds reports steps and closes the
 * screen, and onDestroy stops the location tracking started in initData.
 */
package com.quatelix.ihealth;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.quatelix.ihealth.activitys.rs.MainLoginActivity;
import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.mvp.SettingPresenter;
import com.quatelix.ihealth.step.StepReportService;
import com.quatelix.ihealth.step.StepService;
import com.quatelix.ihealth.fragment.LoadingFragment;
import com.quatelix.ihealth.fragment.MainHealthFragment;
import com.quatelix.ihealth.fragment.MainSportFragment;
import com.quatelix.ihealth.fragment.MineFragment;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.LocationHelper;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.utils.analytics.Analytics;
import com.theme.ossist.R;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Calendar;

public class MainActivity extends RsBaseActivity implements
		TabHost.OnTabChangeListener {

	private LayoutInflater mLayoutInflater;
	private FragmentTabHost tabHost;
	/**
	 * Parallel arrays: index i of tabFragments, tabIcons, tabIconsSelected, tabNames and
	 * mainTabTag all describe the same tab, so a new tab must be added to each of them at the same
	 * position.
	 */
	private Class[] tabFragments = { MainSportFragment.class,
			MainHealthFragment.class, LoadingFragment.class,
			MineFragment.class };
	private int[] tabIcons = { R.drawable.jryd_03_01_tab_icon_default_yd,
			R.drawable.jryd_03_01_tab_icon_default_jk,
			R.drawable.jryd_03_01_tab_icon_default_fx,
			R.drawable.jryd_03_01_tab_icon_default_wd };
	private int[] tabIconsSelected = {
			R.drawable.jryd_03_01_tab_icon_selected_yd,
			R.drawable.jryd_03_01_tab_icon_selected_jk,
			R.drawable.jryd_03_01_tab_icon_selectd_fx,
			R.drawable.jryd_03_01_tab_icon_selected_wd };

	/**
	 * Read while the activity is being constructed, so AppContext must already be usable then; the
	 * string array needs one entry per tab.
	 */
	private String[] tabNames = AppContext
			.getStringArray(R.array.mian_tab_name);

	public String[] mainTabTag = { "sport", "health", "discovery", "mine" };

	private SettingPresenter upgradeManager;

	/**
	 * Last tab the user was allowed onto; onTabChanged switches back to it when a guest picks the
	 * mine tab.
	 */
	private int currentTabIndex = 0;

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long lastBackPressTime = 0;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_main_rs);

	}

	@Override
	public void initView() {
		mLayoutInflater = LayoutInflater.from(this);
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Each tab's fragment is placed into realtabcontent by the support fragment manager.
		tabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);
		tabHost.setOnTabChangedListener(this);
		// 隐藏分割线
		tabHost.getTabWidget().setDividerDrawable(null);

		int length = tabFragments.length;
		// Tab i is tagged "sport", "health", "discovery" or "mine" in that order, and index 3 is
		// the tab that onTabChanged guards.
		for (int i = 0; i < length; i++) {
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(mainTabTag[i]).setIndicator(
					createTabView(i));
			tabHost.addTab(tabSpec, tabFragments[i], null);
		}

		// Highlights tab 0 directly, so the bar starts in its selected look without depending on a
		// tab-change callback.
		onPageSelected(0);
		tabHost.setCurrentTab(0);
	}

	private View createTabView(int index) {
		// Each indicator starts with the default icon tabIcons[index] and the name
		// tabNames[index]; onPageSelected later swaps in the selected icon.
		View view = mLayoutInflater.inflate(R.layout.tab_item_view, null);
		ImageView icon = (ImageView) view.findViewById(R.id.imageview);
		icon.setImageResource(tabIcons[index]);
		TextView name = (TextView) view.findViewById(R.id.textview);
		name.setText(tabNames[index]);
		return view;
	}

	@Override
	public void initData() {
		upgradeManager = new SettingPresenter(this, null);
		upgradeManager.autoUpgrade(false);

		initLocation();

	}

	private LocationManager locationManager;
	private LocationHelper locationHelper;

	/**
	 * The helper is kept in a field so that onDestroy can stop the updates started here.
	 */
	private void initLocation() {
		locationHelper = new LocationHelper();
		locationHelper.startLocation();

	}

	/**
	 * 24 hours in milliseconds: 1000 * 3600 * 24 = 86,400,000, which fits in an int.
	 */
	private static final int RESET_INTERVAL = 1000 * 3600 * 24;

	/**
	 * 30 minutes in milliseconds: 1000 * 60 * 30 = 1,800,000.
	 */
	private static final int REPORT_INTERVAL = 1000 * 60 * 30;

	@Override
	public void initListener() {

		/** 每天23:59:59重置步数 */
		AlarmManager alarmManager = (AlarmManager) AppContext.getContext()
				.getSystemService(ALARM_SERVICE);
		Intent resetIntent = new Intent(AppContext.getContext(),
				StepService.class);
		Bundle resetStepBundle = new Bundle();
		resetIntent.putExtras(resetStepBundle);

		// Request code 0 is also used for the report alarm below, but the two intents target
		// different services, so they produce separate PendingIntents and neither alarm replaces
		// the other.
		PendingIntent resetPendingIntent = PendingIntent.getService(AppContext
				.getContext(), 0, resetIntent, 0);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 0);
		// RTC_WAKEUP wakes the device, so the daily reset runs at 23:59:59.000 local time even
		// while the device is asleep.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), RESET_INTERVAL, resetPendingIntent);

		/** 定时向服务器上传步数 */
		Intent reportIntent = new Intent(AppContext.getContext(),
				StepReportService.class);
		PendingIntent reportPendingIntent = PendingIntent.getService(AppContext
				.getContext(), 0, reportIntent, 0);

		// The first upload runs one minute from now and then every 30 minutes; RTC does not wake
		// the device, so while it sleeps the alarm is delivered at the next wake-up.
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis()
				+ 1000 * 60, REPORT_INTERVAL, reportPendingIntent);

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Switches to the given tab and repaints every indicator: all of them are reset to the default
	 * icon and unselected colour, then the chosen one gets its selected icon and the topbar
	 * colour. position must be a valid index from 0 to 3.
	 */
	public void onPageSelected(int position) {

		// 切换页面时暂时阻止子视图获取焦点
		TabWidget widget = tabHost.getTabWidget();
		int oldFocusability = widget.getDescendantFocusability();
		widget.setDescendantFocusability(TabWidget.FOCUS_BLOCK_DESCENDANTS);
		tabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);

		// The reset runs first so that only the new tab ends up highlighted.
		resetTabIcons();
		((ImageView) tabHost.getTabWidget().getChildAt(position).findViewById(
				R.id.imageview)).setImageResource(tabIconsSelected[position]);
		((TextView) tabHost.getTabWidget().getChildAt(position).findViewById(
				R.id.textview)).setTextColor(AppContext
				.getColor(R.color.topbar_start_color));
	}

	private void resetTabIcons() {
		// Loops over the widget's actual children, so tabIcons needs at least as many entries as
		// there are tabs.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			((ImageView) tabHost.getTabWidget().getChildAt(i).findViewById(
					R.id.imageview)).setImageResource(tabIcons[i]);
			((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(
					R.id.textview)).setTextColor(AppContext
					.getColor(R.color.menu_name_unselected));
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Example: a guest on tab 1 taps tab 3; the host switches back to 1 (currentTabIndex), the
		// login screen opens, a toast is shown, and currentTabIndex stays 1.
		int index = tabHost.getCurrentTab();
		final boolean isLogin = UserPrefs.getIsLogin();
		if (!isLogin && index == 3) {
			tabHost.setCurrentTab(currentTabIndex);
			MainLoginActivity.startA();
			Toast.makeText(MainActivity.this, "当前为游客用户，请注册后使用", Toast.LENGTH_SHORT)
					.show();
		} else {
			currentTabIndex = index;
			onPageSelected(index);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: presses at T and T+1500 ms exit, because 1500 is not over 2000; presses at T
		// and T+2500 ms each show the toast, and the second press restarts the window.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				// Steps are reported once more just before the screen closes.
				ApiClient.reportStepInfo(null);
				finish();
			}
			// The back key is consumed in both branches, so the default back handling never runs
			// for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.getInstance().onResume(MainActivity.this);

	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.getInstance().onPause(MainActivity.this);
		Logger.i("[MainActivity] onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.i("[MainActivity] onDestroy");
		// Stops the location updates started in initLocation.
		locationHelper.stopLocation();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** SSO授权回调 */
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		// A null handler means the request code does not belong to an SSO login, so the result is
		// not forwarded.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	public void hideBottomTab() {
	}

	public void showBottomTab() {
	}

	public static void startA() {
		// Uses the app-wide context, so the main screen can be opened from code that has no
		// activity at hand.
		Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 保证只有一个主界面Activity

		AppContext.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.d(" onNewIntent ");
	}

}
