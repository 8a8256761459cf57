package com.quatelix.ihealth.health.creative;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quatelix.ihealth.utils.ToastUtils2;

/**
 * Takes the search's seconds (arg1) on the main thread; at timeoutSeconds the search screen closes.
 */
class TimeoutHandler extends Handler {
    final ConnectActivity activity;

    TimeoutHandler(ConnectActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 >= activity.timeoutSeconds) {
            ToastUtils2.showLongToast(activity, "连接超时，未搜索到设备");
            activity.dismissRsProgress();
            activity.finish();
        }
    }
}
