package com.quatelix.ihealth.fragment;

import com.quatelix.ihealth.model.rs.HealthReportAllData;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.utils.analytics.DeviceManager;

/**
 * Forwards the pc_80b recorder's ECG messages to the test page. A new or abnormal measurement clears the pc_80b
 * wave; a result leaves the recorded wave on screen.
 */
class EcgCallbackHandler implements DeviceManager.EcgTestCallback {
    final HealthDeviceTestFragment fragment;

    EcgCallbackHandler(HealthDeviceTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTestStartEcg(HealthReportAllData.HealthReportData data) {
        fragment.showReport(data);
        fragment.pc80bDrawer.cleanWaveData();
    }

    @Override
    public void onTestEndEcg(HealthReportAllData.HealthReportData data) {
        fragment.showReport(data);
    }

    @Override
    public void onTestAbnormalEcg(HealthReportAllData.HealthReportData data) {
        fragment.showReport(data);
        fragment.pc80bDrawer.cleanWaveData();
        ToastUtils2.showLongToast(fragment.context, fragment.ecgMeasureResults[fragment.ecgMeasureResults.length - 2]);
    }

    @Override
    public void onTestSuccessEcg(HealthReportAllData.HealthReportData data) {
        fragment.showReport(data);
    }
}
