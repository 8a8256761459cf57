/*
 * Overrides the inherited Next so the thermometer uses the TemperatureDevice singleton instead of
 * ConnectActivity. Each click asks it to connect, then checks the chosen code, and either opens
 * the test page through the inherited openTestPage or shows a toast.
 */
package com.quatelix.ihealth.fragment;

import android.os.Bundle;

import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.utils.analytics.TemperatureDevice;

/**
 * Bind page of the dt_8861 thermometer: Next links it and opens the temperature test page.
 */
public class TemperatureDeviceFragment extends LinkDeviceFragment {

    public static BaseFragment instance(Bundle bundle) {
        TemperatureDeviceFragment fragment = new TemperatureDeviceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void nextBtnClick(String deviceCodeStr) {
        TemperatureDevice device = TemperatureDevice.getInstance();
        device.connect();
        // The check runs right after connect() returns; a failed check only toasts and leaves the
        // user on this page.
        if (device.isConnectDevices(deviceCodeStr)) {
            openTestPage();
        } else {
            ToastUtils2.showShortToast(context, "未搜索到设备");
        }
    }
}
