package com.quatelix.sdk.belter.ble;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Stand-in for the Belter body-fat scale SDK's Bluetooth service. There is no radio: a test or the start plays the
 * scale through the static methods (scaleOn, weigh, scaleOff), which act on the running service. Binding yields a
 * BleCommander; its search links the scale if it is on, or as soon as it is switched on. The search lasts SEARCH_MS
 * and then ends with ACTION_GATT_FINISH_SEARCH. Messages reach the commander's listener on the main thread.
 */
public class BthCommService extends Service {

    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_FINISH_SEARCH = "com.example.bluetooth.le.ACTION_GATT_FINISH_SEARCH";

    public static final long SEARCH_MS = 30000;

    private static BthCommService running;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BleCommander commander = new BleCommander(this);
    private boolean scaleOn;
    private boolean searching;
    private boolean linked;

    private final Runnable searchEnd = new Runnable() {
        @Override
        public void run() {
            searching = false;
            deliver(ACTION_GATT_FINISH_SEARCH);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return commander;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        main.removeCallbacksAndMessages(null);
        linked = false;
        searching = false;
        if (running == this) {
            running = null;
        }
    }

    void search() {
        searching = true;
        main.removeCallbacks(searchEnd);
        main.postDelayed(searchEnd, SEARCH_MS);
        if (scaleOn) {
            link();
        }
    }

    private void link() {
        linked = true;
        deliver(ACTION_GATT_CONNECTED);
        deliver(ACTION_GATT_SERVICES_DISCOVERED);
    }

    private void deliver(final String action) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (commander.listener != null) {
                    commander.listener.OnMessage(action);
                }
            }
        });
    }

    /** The scale is switched on near the phone: a running search links it. */
    public static void scaleOn() {
        running.scaleOn = true;
        if (running.searching && !running.linked) {
            running.link();
        }
    }

    /** The linked scale sends one frame (space-separated decimal bytes). */
    public static void weigh(final String frame) {
        final BthCommService s = running;
        if (!s.linked) {
            return;
        }
        s.main.post(new Runnable() {
            @Override
            public void run() {
                if (s.commander.listener != null) {
                    s.commander.listener.OnReceive(frame, 0, 0);
                }
            }
        });
    }

    /** The scale is switched off: the link, if any, is lost. */
    public static void scaleOff() {
        running.scaleOn = false;
        if (running.linked) {
            running.linked = false;
            running.deliver(ACTION_GATT_DISCONNECTED);
        }
    }
}
