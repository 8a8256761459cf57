package com.quatelix.sdk.weight.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the SHHC body-fat scale SDK's BLE manager. There is no radio: a test or the start plays the scales
 * through switchOn, switchOff and measured. connectBluetooth links the scale of the set name if it is on, or as soon
 * as it is switched on within the scan timeout; after the timeout it reports noDevicesFound. measured hands the
 * linked scale's result to the listener, with the BMI worked out from the weight and the height set by
 * setUserBaseInfo. Listener calls come on the main thread.
 */
public class WeightBleManager {

    private static WeightBleManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> switchedOn = new HashSet<>();
    private String deviceName;
    private int scanTimeout;
    private BleStateListener listener;
    private boolean scanning;
    private boolean connected;
    private int height;

    private final Runnable scanEnd = new Runnable() {
        @Override
        public void run() {
            scanning = false;
            listener.noDevicesFound();
        }
    };

    public static synchronized WeightBleManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeightBleManager();
        }
        return instance;
    }

    public void setDeviceName(String name) {
        deviceName = name;
    }

    public void setScanTimeout(int millis) {
        scanTimeout = millis;
    }

    public void setBleStateListener(BleStateListener l) {
        listener = l;
    }

    public boolean isConnect() {
        return connected;
    }

    public void connectBluetooth() {
        scanning = true;
        main.removeCallbacks(scanEnd);
        main.postDelayed(scanEnd, scanTimeout);
        if (switchedOn.contains(deviceName)) {
            link();
        }
    }

    public void disconnectBluetooth() {
        connected = false;
    }

    public void setUserBaseInfo(int heightCm, int gender, int age) {
        height = heightCm;
    }

    public void close() {
        main.removeCallbacks(scanEnd);
        scanning = false;
        connected = false;
    }

    private void link() {
        scanning = false;
        connected = true;
        main.removeCallbacks(scanEnd);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.BleConnectSuccess();
            }
        });
    }

    /** The named scale is switched on near the phone. */
    public void switchOn(String name) {
        switchedOn.add(name);
        if (scanning && name.equals(deviceName)) {
            link();
        }
    }

    /** The named scale is switched off; a link to it is lost. */
    public void switchOff(String name) {
        switchedOn.remove(name);
        if (connected && name.equals(deviceName)) {
            connected = false;
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.BleConnectLost();
                }
            });
        }
    }

    /** The linked scale measures: weight kg, fat %, water %, muscle %, bone kg, BMR kcal, visceral level. */
    public void measured(final float weight, final String fat, final String water, final String muscle,
            final String bone, final String bmr, final String visceral) {
        if (!connected) {
            return;
        }
        final String bmi = String.valueOf(Math.round(weight * 100000f / (height * height)) / 10f);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.backResult("", "", String.valueOf(weight), "", bmi, fat, fat, "", water, water, visceral,
                        bone, muscle, bmr, "", "", "", "", "", "", "", "", "", "");
            }
        });
    }
}
