package com.quatelix.ihealth.health;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quatelix.ihealth.fragment.WeightTestFragment;

import de.greenrobot.event.EventBus;

/**
 * Brings the scale's frames to the main thread: RECRIVE_FAT_DATA carries a frame to parse, RECRIVE_FAT_ERROR a failed
 * body-fat reading, which the weight test page shows as a data error.
 */
class WeightHandler extends Handler {
    final Weight2RsActivity activity;

    WeightHandler(Weight2RsActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == Weight2RsActivity.RECRIVE_FAT_DATA) {
            activity.dealWithData((String) msg.obj);
        } else if (msg.what == Weight2RsActivity.RECRIVE_FAT_ERROR) {
            EventBus.getDefault().post(WeightTestFragment.TYPE_DATA_ERROR_CONNECTION);
        }
    }
}
