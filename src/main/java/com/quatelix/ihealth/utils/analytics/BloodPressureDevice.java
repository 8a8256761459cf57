package com.quatelix.ihealth.utils.analytics;

import com.quatelix.ihealth.model.rs.HealthReportAllData.HealthReportData;
import com.quatelix.ihealth.utils.BmiUtil;

import de.greenrobot.event.EventBus;

/**
 * The bp_88a blood-pressure meter. Its Bluetooth link is not rebuilt: the meter's side is played by a test or the
 * start through switchOn, switchOff and measured. A result goes to the test page as an EventBus HealthReportData.
 */
public class BloodPressureDevice {

    public static final String DEVICE_CODE = "device_bp_88a";

    private static BloodPressureDevice instance;

    private boolean switchedOn;
    private boolean connected;

    public static synchronized BloodPressureDevice getInstance() {
        if (instance == null) {
            instance = new BloodPressureDevice();
        }
        return instance;
    }

    public boolean isConnectDevices(String deviceCode) {
        return connected && DEVICE_CODE.equals(deviceCode);
    }

    /** Links the meter when it is on. */
    public void connect() {
        connected = switchedOn;
    }

    /**
     * Tells the linked meter to measure. The command would go over the meter's link, which is not rebuilt; the
     * meter's result comes in through measured.
     */
    public void start() {
    }

    /** The meter is switched on near the phone. */
    public void switchOn() {
        switchedOn = true;
    }

    /** The meter is switched off; the link is lost. */
    public void switchOff() {
        switchedOn = false;
        connected = false;
    }

    /** The linked meter's result in mmHg. */
    public void measured(int high, int low) {
        if (!connected) {
            return;
        }
        EventBus.getDefault().post(DeviceManager.fill(new HealthReportData(), "bloodPressure", high + "/" + low,
                BmiUtil.checkBloodPressure(high, low), BmiUtil.checkBloodPressureAlarm(high, low), true, true));
    }
}
