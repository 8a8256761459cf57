/*
 * Relays device-manager measurement events into the test fragment it was built with, and reads and
 * writes that fragment's package-private views, arrays and drawer directly. Every measurement
 * event passes its report to showReport, so the screen and the fragment's submit and back flags
 * follow each update. The ECG events also clear the pc300 waveform. Shutdown and disconnect turn
 * the status line to the alarm color and show the back arrow. In the fragment, this instance is
 * registered with the device manager only for a connected pc304 device.
 */
package com.quatelix.ihealth.fragment;

import com.quatelix.ihealth.model.rs.HealthReportAllData;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.utils.analytics.DeviceManager;
import com.theme.ossist.R;

class DeviceTestCallback implements DeviceManager.HealthTestCallback {
    final HealthDeviceTestFragment fragment;

    DeviceTestCallback(HealthDeviceTestFragment f) {
        this.fragment = f;
    }

    @Override
    public void onHealthDeviceShutdown() {
        // Shows the back arrow without changing the fragment's canBack flag, so the back key still
        // follows the last report's rs_isCanBack value.
        this.fragment.topBar.setShowLeft(true);
        ToastUtils2.showLongToast(AppContext.getContext(), "设备关机");
        this.fragment.deviceDescText.setText("设备关机");
        this.fragment.deviceDescText.setTextColor(AppContext.getColor(R.color.main_health_item_alarm_color));
    }

    @Override
    public void onHealthDeviceDisConnect() {
        this.fragment.topBar.setShowLeft(true);
        ToastUtils2.showLongToast(AppContext.getContext(), "与设备断开连接");
        this.fragment.deviceDescText.setText("与设备断开连接");
        this.fragment.deviceDescText.setTextColor(AppContext.getColor(R.color.main_health_item_alarm_color));
    }

    @Override
    public void onTestStartBloodPressure(HealthReportAllData.HealthReportData data) {
        this.fragment.showReport(data);
    }

    @Override
    public void onTestDoingBloodPressure(HealthReportAllData.HealthReportData data) {
        this.fragment.showReport(data);
    }

    @Override
    public void onTestSuccessBloodPressure(HealthReportAllData.HealthReportData data) {
        this.fragment.showReport(data);
    }

    @Override
    public void onTestFailedBloodPressure(HealthReportAllData.HealthReportData data) {
        this.fragment.showReport(data);
        // rs_errorCode is used directly as an index into errorMessages. initData loads that array
        // only for a connected pc304, and a code outside its range throws
        // ArrayIndexOutOfBoundsException.
        ToastUtils2.showLongToast(this.fragment.context, this.fragment.errorMessages[data.rs_errorCode]);
    }

    @Override
    public void onTestSuccessTemperature(HealthReportAllData.HealthReportData data) {
        this.fragment.showReport(data);
    }

    @Override
    public void onTestSuccessBloodSugar(HealthReportAllData.HealthReportData data) {
        this.fragment.showReport(data);
    }

    @Override
    public void onTestSuccessBloodOxygen(HealthReportAllData.HealthReportData data) {
        this.fragment.showReport(data);
    }

    @Override
    public void onTestFailedBloodOxygen(HealthReportAllData.HealthReportData data) {
        this.fragment.showReport(data);
    }

    /**
     * Each of the four ECG events (start, end, abnormal and success) clears the pc300 drawer's
     * wave data after showing the report. The pc80b drawer is not touched here.
     */
    @Override
    public void onTestStartEcg(HealthReportAllData.HealthReportData data) {
        this.fragment.showReport(data);
        this.fragment.pc300Drawer.cleanWaveData();
    }

    @Override
    public void onTestEndEcg(HealthReportAllData.HealthReportData data) {
        this.fragment.showReport(data);
        this.fragment.pc300Drawer.cleanWaveData();
    }

    @Override
    public void onTestAbnormalEcg(HealthReportAllData.HealthReportData data) {
        this.fragment.showReport(data);
        this.fragment.pc300Drawer.cleanWaveData();
        // Shows the second-to-last entry of ecgMeasureResults, which is index n - 2 for n entries,
        // for example index 3 of a five-entry array.
        ToastUtils2.showLongToast(this.fragment.context, this.fragment.ecgMeasureResults[this.fragment.ecgMeasureResults.length - 2]);
    }

    @Override
    public void onTestSuccessEcg(HealthReportAllData.HealthReportData data) {
        this.fragment.showReport(data);
        this.fragment.pc300Drawer.cleanWaveData();
    }
}
