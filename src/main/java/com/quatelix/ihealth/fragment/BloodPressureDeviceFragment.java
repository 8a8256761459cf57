package com.quatelix.ihealth.fragment;

import android.os.Bundle;

import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.utils.analytics.BloodPressureDevice;

/**
 * Bind page of the bp_88a blood-pressure meter: Next links it, opens the blood-pressure test page and starts a
 * measurement.
 */
public class BloodPressureDeviceFragment extends LinkDeviceFragment {

    public static BaseFragment instance(Bundle bundle) {
        BloodPressureDeviceFragment fragment = new BloodPressureDeviceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void nextBtnClick(String deviceCodeStr) {
        BloodPressureDevice device = BloodPressureDevice.getInstance();
        device.connect();
        if (device.isConnectDevices(deviceCodeStr)) {
            openTestPage();
            device.start();
        } else {
            ToastUtils2.showShortToast(context, "未搜索到设备");
        }
    }
}
