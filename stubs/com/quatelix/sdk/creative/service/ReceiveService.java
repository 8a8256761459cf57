package com.quatelix.sdk.creative.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Creative device SDK's Bluetooth service (pc304 health monitor, pc_80b ECG recorder). There is no
 * radio: a test or the start plays the devices through the static methods (switchOn, switchOff, send), which act on
 * the running service. A "startDiscovery" broadcast (int extra "device") links that device if it is on, or as soon as
 * it is switched on during the next DISCOVERY_MS. Link changes go out as the broadcast "state_change" (int extras
 * "device", "state") and to the Listener; "bluetooth_off" when Bluetooth is turned off. The linked device's messages
 * reach the Listener on the main thread.
 */
public class ReceiveService extends Service {

    /** Device ids, as in the "device" extras. */
    public static final int DEVICE_PC300 = 1;
    public static final int DEVICE_PC80B = 2;

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_SHUTDOWN = 2;

    /** Message types of Listener.onReceive, with their data. */
    public static final int TYPE_BP_START = 1;      // none
    public static final int TYPE_BP_CUFF = 2;       // cuff pressure mmHg
    public static final int TYPE_BP_RESULT = 3;     // systolic, diastolic mmHg
    public static final int TYPE_BP_ERROR = 4;      // error code
    public static final int TYPE_TEMPERATURE = 5;   // 0.1 ℃
    public static final int TYPE_GLUCOSE = 6;       // 0.1 mmol/L
    public static final int TYPE_SPO2 = 7;          // SpO2 %
    public static final int TYPE_SPO2_ERROR = 8;    // none
    public static final int TYPE_ECG_START = 9;     // none
    public static final int TYPE_ECG_WAVE = 10;     // samples, -128..127
    public static final int TYPE_ECG_RESULT = 11;   // heart rate bpm, 0 when no rhythm was found
    public static final int TYPE_ECG_END = 12;      // none: stopped without a result

    public static final long DISCOVERY_MS = 12000;

    public interface Listener {
        void onStateChange(int device, int state);

        void onReceive(int device, int type, int[] data);
    }

    private static Listener listener;
    private static ReceiveService running;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<Integer> switchedOn = new HashSet<>();
    private int searching;
    private int linked;

    private final Runnable discoveryEnd = new Runnable() {
        @Override
        public void run() {
            searching = 0;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("startDiscovery".equals(intent.getAction())) {
                searching = intent.getIntExtra("device", 0);
                main.removeCallbacks(discoveryEnd);
                main.postDelayed(discoveryEnd, DISCOVERY_MS);
                if (switchedOn.contains(searching)) {
                    link(searching);
                }
            } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_OFF) {
                sendBroadcast(new Intent("bluetooth_off"));
                disconnect();
            }
        }
    };

    public static void setListener(Listener l) {
        listener = l;
    }

    /** The linked device, 0 when none (or when the service is not running). */
    public static int getConnectedDevice() {
        return running == null ? 0 : running.linked;
    }

    /** Drops the link to the linked device. */
    public static void disconnect() {
        if (running != null && running.linked != 0) {
            running.changeState(running.linked, STATE_DISCONNECTED);
        }
    }

    /** The device is switched on near the phone. */
    public static void switchOn(int device) {
        running.switchedOn.add(device);
        if (running.searching == device) {
            running.link(device);
        }
    }

    /** The device is switched off; when linked it says so first. */
    public static void switchOff(int device) {
        running.switchedOn.remove(device);
        if (running.linked == device) {
            running.changeState(device, STATE_SHUTDOWN);
        }
    }

    /** The device sends one message; only the linked device is heard. */
    public static void send(final int device, final int type, final int... data) {
        if (running.linked != device) {
            return;
        }
        running.main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReceive(device, type, data);
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
        IntentFilter filter = new IntentFilter("startDiscovery");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(receiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        main.removeCallbacksAndMessages(null);
        if (running == this) {
            running = null;
        }
    }

    private void link(int device) {
        searching = 0;
        main.removeCallbacks(discoveryEnd);
        changeState(device, STATE_CONNECTED);
    }

    private void changeState(final int device, final int state) {
        linked = state == STATE_CONNECTED ? device : 0;
        sendBroadcast(new Intent("state_change").putExtra("device", device).putExtra("state", state));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStateChange(device, state);
                }
            }
        });
    }
}
