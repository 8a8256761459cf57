package com.quatelix.ihealth.health;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quatelix.sdk.belter.ble.BleCommander;

/**
 * Binding to the scale service: keeps its commander, listens to it and starts the search for the scale.
 */
class WeightServiceConnection implements ServiceConnection {
    final Weight2RsActivity activity;

    WeightServiceConnection(Weight2RsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.commander = (BleCommander) service;
        activity.commander.setBleDataListener(activity.messageListener);
        activity.commander.startSearch();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.commander = null;
    }
}
