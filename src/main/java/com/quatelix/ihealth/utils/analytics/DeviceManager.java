/*
 * Relays messages from the SDK's ReceiveService to whichever test page is registered. The single
 * instance makes itself the service's listener when first created, so getInstance must run before
 * any message can arrive. A page hands in its callback and a report object through one of the two
 * set methods. onReceive then routes by device: pc_80b messages go to the ECG pair and all others
 * to the health pair, wave samples are queued for the drawers, and other readings are written into
 * the report through fill. After resetHealthDeviceStatus, messages are ignored until a page
 * registers again.
 */
package com.quatelix.ihealth.utils.analytics;

import com.quatelix.ihealth.health.creative.draw.DrawThreadPC300;
import com.quatelix.ihealth.health.creative.draw.DrawThreadPC80B;
import com.quatelix.ihealth.model.rs.HealthReportAllData.HealthReportData;
import com.quatelix.ihealth.utils.BmiUtil;
import com.quatelix.ihealth.utils.TimeUtils;
import com.quatelix.sdk.creative.service.ReceiveService;

import java.util.Queue;

/**
 * The Creative devices: the pc304 monitor (blood pressure, temperature, glucose, oxygen, ECG) and the pc_80b ECG
 * recorder, linked through the SDK's ReceiveService. Each message of the linked device fills the report object the
 * test page handed in and goes to the page's callback (on the main thread); ECG waves go to the page's drawer.
 */
public class DeviceManager implements ReceiveService.Listener {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static DeviceManager instance;

    /**
     * The pc304 page's callback and report, set together and cleared together.
     */
    private HealthTestCallback healthCallback;
    private HealthReportData healthReport;
    /**
     * The pc_80b page's pair, kept apart from the pc304 pair so that setting one does not replace
     * the other.
     */
    private EcgTestCallback ecgCallback;
    private HealthReportData ecgReport;

    private DeviceManager() {
        // Registering in the only constructor means the listener is the singleton, and it is set
        // exactly once.
        ReceiveService.setListener(this);
    }

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /** True when the device of this code ("device_pc304", "device_pc_80b") is linked. */
    public static boolean isConnectDevices(String deviceId) {
        // Any code other than "device_pc_80b" maps to DEVICE_PC300, so an unknown code reports the
        // pc304's state.
        return ReceiveService.getConnectedDevice() == sdkDevice(deviceId);
    }

    /** The SDK's id of a device code. */
    public static int sdkDevice(String deviceId) {
        return "device_pc_80b".equals(deviceId) ? ReceiveService.DEVICE_PC80B : ReceiveService.DEVICE_PC300;
    }

    public boolean isConnectDevice() {
        // Any non-zero device id from the service counts as a link.
        return ReceiveService.getConnectedDevice() != 0;
    }

    public void setHealthDeviceTestHandler(HealthTestCallback callback, HealthReportData report) {
        healthCallback = callback;
        healthReport = report;
    }

    public void setHealthEcgPc80bDeviceTestHandler(EcgTestCallback callback, HealthReportData report) {
        ecgCallback = callback;
        ecgReport = report;
    }

    /** Forgets the test pages and their waves. */
    public void resetHealthDeviceStatus() {
        healthCallback = null;
        healthReport = null;
        ecgCallback = null;
        ecgReport = null;
        // Clearing the queues drops samples not yet drawn, so a later test does not start with the
        // previous wave.
        DrawThreadPC300.WAVE.clear();
        DrawThreadPC80B.WAVE.clear();
    }

    public void disConnectDevice() {
        ReceiveService.disconnect();
    }

    @Override
    public void onStateChange(int device, int state) {
        // State changes of the pc_80b are dropped, and so is any change after a reset; other
        // states are ignored.
        if (device != ReceiveService.DEVICE_PC300 || healthCallback == null) {
            return;
        }
        if (state == ReceiveService.STATE_SHUTDOWN) {
            healthCallback.onHealthDeviceShutdown();
        } else if (state == ReceiveService.STATE_DISCONNECTED) {
            healthCallback.onHealthDeviceDisConnect();
        }
    }

    @Override
    public void onReceive(int device, int type, int[] data) {
        boolean pc80b = device == ReceiveService.DEVICE_PC80B;
        // HealthTestCallback extends EcgTestCallback, so the pc304's page receives ECG messages
        // through its health callback.
        EcgTestCallback ecg = pc80b ? ecgCallback : healthCallback;
        HealthReportData r = pc80b ? ecgReport : healthReport;
        // Only the callback is checked; a message for a device with no registered page is dropped
        // before any report is filled.
        if (ecg == null) {
            return;
        }
        switch (type) {
            // Wave samples go to the drawer's queue in arrival order without touching the report;
            // the return keeps them out of the second switch.
            case ReceiveService.TYPE_ECG_WAVE:
                Queue<Integer> wave = pc80b ? DrawThreadPC80B.WAVE : DrawThreadPC300.WAVE;
                for (int sample : data) {
                    wave.add(sample);
                }
                return;
            case ReceiveService.TYPE_ECG_START:
                ecg.onTestStartEcg(fill(r, "ECG", "__", "正在测量", "0", false, false));
                return;
            case ReceiveService.TYPE_ECG_END:
                ecg.onTestEndEcg(fill(r, "ECG", "__", "测量结束", "0", false, true));
                return;
            case ReceiveService.TYPE_ECG_RESULT:
                // A result of 0 marks an abnormal measurement; any other value is the heart rate,
                // so data[0] 72 gives the value "72", judged by BmiUtil as "ECG".
                if (data[0] == 0) {
                    ecg.onTestAbnormalEcg(fill(r, "ECG", "__", "测量异常", "0", false, true));
                } else {
                    String rate = String.valueOf(data[0]);
                    ecg.onTestSuccessEcg(fill(r, "ECG", rate, BmiUtil.checkData("ECG", rate),
                            BmiUtil.checkDataAlarm("ECG", rate), true, true));
                }
                return;
        }
        // From here on only pc304 types are handled; a pc_80b message of any other type stops
        // here.
        if (pc80b) {
            return;
        }
        HealthTestCallback cb = healthCallback;
        switch (type) {
            case ReceiveService.TYPE_BP_START:
                cb.onTestStartBloodPressure(fill(r, "bloodPressure", "__/__", "正在测量", "0", false, false));
                break;
            case ReceiveService.TYPE_BP_CUFF:
                // While the cuff inflates only its pressure is known, so the low value stays "__":
                // data[0] 120 shows "120/__".
                cb.onTestDoingBloodPressure(fill(r, "bloodPressure", data[0] + "/__", "正在测量", "0", false, false));
                break;
            case ReceiveService.TYPE_BP_RESULT:
                cb.onTestSuccessBloodPressure(fill(r, "bloodPressure", data[0] + "/" + data[1],
                        BmiUtil.checkBloodPressure(data[0], data[1]),
                        BmiUtil.checkBloodPressureAlarm(data[0], data[1]), true, true));
                break;
            case ReceiveService.TYPE_BP_ERROR:
                // The device's error code is stored before fill, which leaves rs_errorCode
                // untouched.
                r.rs_errorCode = data[0];
                cb.onTestFailedBloodPressure(fill(r, "bloodPressure", "__/__", "测量失败", "0", false, true));
                break;
            case ReceiveService.TYPE_TEMPERATURE:
                // Temperature and glucose arrive in tenths: data[0] 365 becomes "36.5".
                cb.onTestSuccessTemperature(result(r, "temperature", String.valueOf(data[0] / 10f)));
                break;
            case ReceiveService.TYPE_GLUCOSE:
                cb.onTestSuccessBloodSugar(result(r, "bloodGlucose", String.valueOf(data[0] / 10f)));
                break;
            case ReceiveService.TYPE_SPO2:
                cb.onTestSuccessBloodOxygen(result(r, "oxygen", String.valueOf(data[0])));
                break;
            case ReceiveService.TYPE_SPO2_ERROR:
                cb.onTestFailedBloodOxygen(fill(r, "oxygen", "__", "测量失败", "0", false, true));
                break;
        }
    }

    /** A final reading of one value, judged as a manual entry of its kind would be. */
    static HealthReportData result(HealthReportData r, String name, String value) {
        // Judge and alarm both come from BmiUtil by the reading's name, and the reading is marked
        // as both submittable and leavable.
        return fill(r, name, value, BmiUtil.checkData(name, value), BmiUtil.checkDataAlarm(name, value), true, true);
    }

    /** Fills the report with a reading taken now. */
    static HealthReportData fill(HealthReportData r, String name, String value, String judge, String alarm,
            boolean canSubmit, boolean canBack) {
        // The handed-in object is changed in place and returned, so each message overwrites the
        // page's previous reading.
        r.name = name;
        r.value = value;
        r.judge = judge;
        r.isalarm = alarm;
        r.rs_isCanSubmit = canSubmit;
        r.rs_isCanBack = canBack;
        // rs_time is now in the display form "yyyy年MM月dd日 HH:mm"; collect_time re-parses that text
        // into "yyyy-MM-dd HH:mm:ss", so its seconds read 00.
        r.rs_time = TimeUtils.formatHealthInputTime(System.currentTimeMillis());
        r.collect_time = TimeUtils.formatHealthInputTime(r.rs_time);
        return r;
    }

    /** The ECG messages of a test page. */
    public interface EcgTestCallback {
        void onTestStartEcg(HealthReportData data);

        void onTestEndEcg(HealthReportData data);

        void onTestAbnormalEcg(HealthReportData data);

        void onTestSuccessEcg(HealthReportData data);
    }

    /** The messages of the pc304 monitor for a test page. */
    public interface HealthTestCallback extends EcgTestCallback {
        /**
         * Sent only from onStateChange, for the pc304 while a health page is registered.
         */
        void onHealthDeviceShutdown();

        void onHealthDeviceDisConnect();

        void onTestStartBloodPressure(HealthReportData data);

        void onTestDoingBloodPressure(HealthReportData data);

        void onTestSuccessBloodPressure(HealthReportData data);

        void onTestFailedBloodPressure(HealthReportData data);

        void onTestSuccessTemperature(HealthReportData data);

        void onTestSuccessBloodSugar(HealthReportData data);

        void onTestSuccessBloodOxygen(HealthReportData data);

        void onTestFailedBloodOxygen(HealthReportData data);
    }
}
