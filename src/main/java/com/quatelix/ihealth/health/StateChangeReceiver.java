package com.quatelix.ihealth.health;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.ToastUtils2;

/**
 * The device service's "state_change" and "bluetooth_off" broadcasts on the scale page: Bluetooth turned off is
 * told to the user, link changes are logged.
 */
class StateChangeReceiver extends BroadcastReceiver {
    final Weight2RsActivity activity;

    StateChangeReceiver(Weight2RsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("bluetooth_off".equals(intent.getAction())) {
            ToastUtils2.showShortToast(activity, "蓝牙已关闭");
        } else {
            Logger.d("state_change device " + intent.getIntExtra("device", 0) + " state " + intent.getIntExtra("state", 0));
        }
    }
}
