package com.quatelix.ihealth.health.creative;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.sdk.creative.service.ReceiveService;

/**
 * The device service's broadcasts on the search screen: a linked device ends the search with RESULT_OK and the
 * device id under CONNECTED_DEVICE_NAME; Bluetooth turned off ends it without.
 */
class BluetoothStateReceiver extends BroadcastReceiver {
    final ConnectActivity activity;

    BluetoothStateReceiver(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("bluetooth_off".equals(intent.getAction())) {
            activity.stopTimer();
            ToastUtils2.showLongToast(activity, "蓝牙已关闭");
            activity.dismissRsProgress();
            activity.finish();
        } else if (intent.getIntExtra("state", 0) == ReceiveService.STATE_CONNECTED) {
            activity.stopTimer();
            ToastUtils2.showShortToast(activity, "连接成功");
            activity.setResult(Activity.RESULT_OK,
                    new Intent().putExtra(ConnectActivity.CONNECTED_DEVICE_NAME, intent.getIntExtra("device", 0)));
            activity.dismiss(500);
        }
    }
}
