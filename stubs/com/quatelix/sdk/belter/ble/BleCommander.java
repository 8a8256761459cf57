package com.quatelix.sdk.belter.ble;

import android.os.Binder;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the Belter body-fat scale SDK's command channel: the binder BthCommService hands out. The app sets its
 * listener, starts the search for the scale and sends commands to it.
 */
public class BleCommander extends Binder {

    final BthCommService service;

    BleDataListener listener;

    BleCommander(BthCommService service) {
        this.service = service;
    }

    public void setBleDataListener(BleDataListener listener) {
        this.listener = listener;
    }

    public void startSearch() {
        service.search();
    }

    /** The scale takes the command without answering it. */
    public void sendCommand(byte[] command) {
        Log.d("BleCommander", "command " + Arrays.toString(command));
    }
}
