/*
 * Starts a Bluetooth device search for the device id passed as the "device" extra, behind a
 * progress dialog. Without an adapter it finishes at once. If the adapter is off, it asks the
 * system to enable it and carries on from onActivityResult. Otherwise it registers a receiver for
 * app-defined state broadcasts and calls startSearch. That method broadcasts "startDiscovery" and
 * replaces discoveryThread, which stopTimer and onDestroy interrupt.
 */
package com.quatelix.ihealth.health.creative;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import com.quatelix.ihealth.base.BaseActivity;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.theme.ossist.R;

/**
 * 在这个Activity中进行蓝牙搜索
 */
public class ConnectActivity extends BaseActivity {
	public static final String CONNECTED_DEVICE_NAME = "CONNAME";
	private int deviceId;

	/**
	 * Set only where stateReceiver is registered, so onDestroy skips unregistering it on the
	 * no-adapter and cancelled paths, where unregistering would throw IllegalArgumentException.
	 */
	private Boolean receiverRegistered = false;

	/**
	 * Package-private, so helper classes in this package can read or change these counters.
	 */
	int timeoutSeconds = 15;
	int elapsedSeconds = 0;

	private Thread discoveryThread;

	@Override
	public void initContentView() {
		setContentView(R.layout.progdialog);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		deviceId = getIntent().getExtras().getInt("device");
		Logger.d(" conDeviceName :  " + deviceId);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			ToastUtils2.showLongToast(mActivity, "本机没有找到蓝牙硬件或驱动");
			finish();
			return;
		}

		if (!adapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// The user's answer returns through onActivityResult under REQUEST_ENABLE_BT.
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else {
			// "state_change" and "bluetooth_off" are custom action strings, not system Bluetooth
			// actions, so only broadcasts from inside the app match.
			IntentFilter intentFilter = new IntentFilter(
					"state_change");
			intentFilter
					.addAction("bluetooth_off");

			registerReceiver(stateReceiver, intentFilter);
			receiverRegistered = true;
			// setFinishOnTouchOutside exists only from API 11, and setting it false keeps the
			// dialog-styled screen open when the user taps outside it.
			if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)) {
				setFinishOnTouchOutside(false);
			}
			startSearch();
		}
	}

	@Override
	public void initListener() {

	}

	@Override
	public void onClick(View v) {

	}

	private void startSearch() {
		showRsProgress();
		sendBroadcast(new Intent("startDiscovery").putExtra(
				"device", deviceId));
		// Interrupting the previous thread first leaves at most one DiscoveryThread referenced at
		// a time.
		stopTimer();
		discoveryThread = new DiscoveryThread(this);
		discoveryThread.start();
	}

	final void stopTimer() {
		if (discoveryThread != null) {
			discoveryThread.interrupt();
			discoveryThread = null;
		} else {
			Logger.e("timer =null");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
		if (receiverRegistered) {
			this.unregisterReceiver(stateReceiver);
			receiverRegistered = false;
		}
	}

	private BroadcastReceiver stateReceiver = new BluetoothStateReceiver(this);

	Handler uiHandler = new TimeoutHandler(this);

	/**
	 * Each call starts a new DismissThread with the given delay; nothing here cancels an earlier
	 * one.
	 */
	public void dismiss(long delayMillis) {
		new DismissThread(this, delayMillis).start();
	}

	private static final int REQUEST_ENABLE_BT = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result code other than OK or CANCELED falls through both branches and leaves the
		// screen as it is.
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				ToastUtils2.showLongToast(mActivity, "蓝牙已经开启");

				IntentFilter intentFilter = new IntentFilter(
						"state_change");
				intentFilter
						.addAction("bluetooth_off");
				registerReceiver(stateReceiver, intentFilter);
				receiverRegistered = true;
				if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)) {
					setFinishOnTouchOutside(false);
				}
				startSearch();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				ToastUtils2.showLongToast(mActivity, "不允许蓝牙开启");
				finish();
			}
		}
	}

}
