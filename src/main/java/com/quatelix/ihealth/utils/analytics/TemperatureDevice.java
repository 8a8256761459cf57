package com.quatelix.ihealth.utils.analytics;

import com.quatelix.ihealth.model.rs.HealthReportAllData.HealthReportData;

import de.greenrobot.event.EventBus;

/**
 * The dt_8861 thermometer. Its Bluetooth link is not rebuilt: the thermometer's side is played by a test or the start
 * through switchOn, switchOff and measured. A result goes to the test page as an EventBus HealthReportData.
 */
public class TemperatureDevice {

    public static final String DEVICE_CODE = "device_dt_8861";

    private static TemperatureDevice instance;

    private boolean switchedOn;
    private boolean connected;

    public static synchronized TemperatureDevice getInstance() {
        if (instance == null) {
            instance = new TemperatureDevice();
        }
        return instance;
    }

    public boolean isConnectDevices(String deviceCode) {
        return connected && DEVICE_CODE.equals(deviceCode);
    }

    /** Links the thermometer when it is on. */
    public void connect() {
        connected = switchedOn;
    }

    /** The thermometer is switched on near the phone. */
    public void switchOn() {
        switchedOn = true;
    }

    /** The thermometer is switched off; the link is lost. */
    public void switchOff() {
        switchedOn = false;
        connected = false;
    }

    /** The linked thermometer's reading in ℃ (one decimal). */
    public void measured(float celsius) {
        if (!connected) {
            return;
        }
        EventBus.getDefault().post(DeviceManager.result(new HealthReportData(), "temperature", String.valueOf(celsius)));
    }
}
