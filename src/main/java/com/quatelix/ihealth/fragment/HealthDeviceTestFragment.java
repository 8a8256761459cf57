/*
 * Runs one health measurement screen: the arguments choose the measurement type and the device,
 * initView labels the value fields for that type, and initData gives a fresh report object and a
 * callback to the shared DeviceManager once the device is connected. Readings reach showReport
 * through DeviceTestCallback and through EventBus posts, and showReport fills the views and sets
 * the canSubmit and canBack flags. Those flags decide whether the back key is refused, whether
 * leaving asks for confirmation, and whether the next button, which sends reportData to the
 * presenter, is visible. onResume starts or continues the device's drawing thread, onPause pauses
 * it for the ECG type, and onDestroy stops both drawers.
 */
package com.quatelix.ihealth.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.activitys.rs.HealthContainerActivity;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.health.creative.draw.DrawThreadPC300;
import com.quatelix.ihealth.health.creative.draw.DrawThreadPC80B;
import com.quatelix.ihealth.model.rs.HealthReportAllData;
import com.quatelix.ihealth.mvp.ReportPresenter;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.utils.analytics.DeviceManager;
import com.quatelix.ihealth.weiget.RsHealthDetailDataView;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

/**
 * Test screen for one health measurement. healthType selects the fields shown, and deviceType selects the
 * device ("device_pc304" or "device_pc_80b"). deviceType also decides which ECG drawer is visible and
 * run on drawThread.
 */
public class HealthDeviceTestFragment extends BaseHealthFragment {

    private String healthType;
    private String deviceType;

    @ViewInject(R.id.top_bar_health_device_test)
    RsTopBar topBar;

    @ViewInject(R.id.view_health_detail_value)
    RsHealthDetailDataView detailView;

    @ViewInject(R.id.view_health_detail_value2)
    RsHealthDetailDataView detailView2;

    @ViewInject(R.id.tv_judge_health_detail)
    TextView judgeText;

    @ViewInject(R.id.tv_time_health_detail)
    TextView timeText;

    @ViewInject(R.id.tv_device_desc_health_detail)
    TextView deviceDescText;

    @ViewInject(R.id.tv_next_btn_health_detail)
    TextView nextButton;

    @ViewInject(R.id.fl_test_ecg_contanier)
    FrameLayout ecgContainer;

    /**
     * True while the shown report may be submitted. showReport sets it from rs_isCanSubmit and
     * handleData clears it, and confirmExit asks before leaving only while it is true.
     */
    private boolean canSubmit = false;

    /**
     * Copied from the last report's rs_isCanBack. While it is false, onRsBackPrressed refuses with
     * a toast instead of exiting.
     */
    private boolean canBack = true; //true 允许返回

    /**
     * Starts as the empty object that initData registers with the device manager. An EventBus
     * report replaces this reference with the posted object, and from then on the registered
     * object is not the one submitted.
     */
    private HealthReportAllData.HealthReportData reportData; //测量的数据

    private DeviceManager deviceManager;

    /**
     * Built during field initialisation, so it exists before onCreate, but it reaches the device
     * manager only in initData.
     */
    DeviceManager.HealthTestCallback testCallback = new DeviceTestCallback(this);//体检设备固件命令回调

    /**
     * Indexed by a blood-pressure report's rs_errorCode in DeviceTestCallback, and loaded only for
     * a connected pc304 device.
     */
    String[] errorMessages;

    String[] ecgMeasureResults;

    DrawThreadPC300 pc300Drawer;

    DrawThreadPC80B pc80bDrawer;

    /**
     * Created once, on the first onResume, for whichever drawer the device type selects. Later
     * resumes only continue the paused drawer, and onDestroy drops the reference.
     */
    private Thread drawThread;

    /**
     * Registered with the device manager in place of testCallback when the device is pc_80b.
     */
    DeviceManager.EcgTestCallback ecgCallback = new EcgCallbackHandler(this);

    /**
     * Submits the current reportData through the presenter and does nothing when it is null. The
     * button is visible only while the last report allows submission.
     */
    @com.lidroid.xutils.view.annotation.event.OnClick(R.id.tv_next_btn_health_detail)
    void onNextClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_btn_health_detail:
                if (reportData != null) {
                    presenter.reportHealthData(reportData);
                }
                break;
        }
    }

    public HealthDeviceTestFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments healthType stays null, and the switch in initView throws
        // NullPointerException on a null String.
        if (getArguments() != null) {
            healthType = getArguments().getString("arg_param1");
            deviceType = getArguments().getString("arg_param2");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_health_device_test, null);
        return rootView;
    }

    @Override
    protected void initView() {
        // Both drawers are looked up whatever the device type, and initData later hides the one
        // not in use. onDestroy calls Stop on both, so both must exist in the layout.
        pc300Drawer = (DrawThreadPC300) rootView.findViewById(R.id.dev_test_pc300_ecg_view_draw);
        pc80bDrawer = (DrawThreadPC80B) rootView.findViewById(R.id.dev_test_pc80b_ecg_view_draw);
        judgeText.setText("点击设备按钮开始测量");
        // name starts as a single space and only blood pressure replaces it, so every other type
        // shows a blank label beside its value.
        String name = " ";
        String unit = "";
        switch (healthType) {
            // Blood pressure fills two fields: the main view labelled as the high value, and
            // detailView2, shown only here, as the low value. Both read "__" until a reading
            // arrives.
            case "bloodPressure":
                unit = AppContext.getString(R.string.rs_main_health_bloodPressure_unit);
                name = AppContext.getString(R.string.rs_main_health_detail_high_bloodPressure);
                detailView2.setVisibility(View.VISIBLE);
                detailView2.setHealthDataName(AppContext.getString(R.string.rs_main_health_detail_low_bloodPressure));
                detailView2.setHealthDataValue("__");
                detailView2.setHealthDataUnit(AppContext.getString(R.string.rs_main_health_bloodPressure_unit));
                break;
            case "bloodGlucose":
                unit = AppContext.getString(R.string.rs_main_health_bloodGlucose_unit);
                break;
            case "oxygen":
                unit = AppContext.getString(R.string.rs_main_health_oxygen_unit);
                break;
            case "weight":
                unit = AppContext.getString(R.string.rs_main_health_weight_unit);
                break;
            case "temperature":
                unit = AppContext.getString(R.string.rs_main_health_temperature_unit);
                break;
            // Only ECG shows the waveform container; initData chooses which drawer inside it is
            // visible.
            case "ECG":
                unit = AppContext.getString(R.string.rs_main_health_ECG_unit);
                ecgContainer.setVisibility(View.VISIBLE);
                break;
        }
        detailView.setHealthDataName(name);
        detailView.setHealthDataValue("__");
        detailView.setHealthDataUnit(unit);
    }

    @Override
    protected void initData() {
        presenter = new ReportPresenter(context, this);
        // This same object is handed to the device manager together with the callback below.
        reportData = new HealthReportAllData.HealthReportData();
        if ("device_pc304".equals(deviceType)) {
            pc300Drawer.setVisibility(View.VISIBLE);
            pc80bDrawer.setVisibility(View.GONE);
            deviceManager = DeviceManager.getInstance();
            //设备已连接
            if (deviceManager.isConnectDevice()) {
                deviceManager.setHealthDeviceTestHandler(testCallback, reportData);
                ecgMeasureResults = AppContext.getStringArray(R.array.ecg_measureres);
                this.errorMessages = AppContext.getStringArray(R.array.bp_err_new);
            }
        }
        // The pc_80b device reports through ecgCallback, not testCallback, and errorMessages is not
        // loaded for it.
        if ("device_pc_80b".equals(deviceType)) {
            Logger.d(" TYPE_DEVICE_PC_80B ");
            pc300Drawer.setVisibility(View.GONE);
            pc80bDrawer.setVisibility(View.VISIBLE);
            deviceManager = DeviceManager.getInstance();
            //设备已连接
            if (deviceManager.isConnectDevice()) {
                Logger.d(" >>>>>>>> TYPE_DEVICE_PC_80B ");
                deviceManager.setHealthEcgPc80bDeviceTestHandler(ecgCallback, reportData);
                ecgMeasureResults = AppContext.getStringArray(R.array.ecg_measureres);
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        //pc300的心电数据处理
        if ("device_pc304".equals(deviceType)) {
            // The null check keeps a second onResume from starting another thread on the same
            // drawer. The drawer is only continued if paused, and onPause pauses it only for the
            // ECG type.
            if (drawThread == null) {
                drawThread = new Thread(pc300Drawer, "DrawPC300Thread");
                drawThread.start();
            }
            if (pc300Drawer.isPause()) {
                pc300Drawer.Continue();
            }
        }
        //快速心电的处理
        else if ("device_pc_80b".equals(deviceType)) {
            Logger.d(" 快速心电 >>>>>>>> TYPE_DEVICE_PC_80B ");
            if (drawThread == null) {
                drawThread = new Thread(pc80bDrawer, "DrawPC80BThread");
                drawThread.start();
            }
            if (pc80bDrawer.isPause()) {
                pc80bDrawer.Continue();
            }
        }

        // Registered only while resumed, so reports posted while paused are not delivered; onPause
        // unregisters.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing applies only to the ECG type, while onResume starts the drawing thread for any
        // type that has a pc304 or pc_80b device.
        if ("ECG".equals(healthType)) {
            if ("device_pc304".equals(deviceType)) {
                if (drawThread != null) {
                    if (!pc300Drawer.isPause()) {
                        pc300Drawer.Pause();
                    }
                }
            }
            if ("device_pc_80b".equals(deviceType)) {
                if (drawThread != null) {
                    if (!pc80bDrawer.isPause()) {
                        pc80bDrawer.Pause();
                    }

                }
                // For a pc_80b ECG test, pausing also resets the device manager's test status and
                // disconnects the device; a pc304 is left connected.
                deviceManager.resetHealthDeviceStatus();
                deviceManager.disConnectDevice();
            }
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);

    }

    /**
     * EventBus calls this on the main thread for each HealthReportData posted while the fragment
     * is registered. The posted object replaces reportData, so the next button submits that
     * object.
     */
    public void onEventMainThread(HealthReportAllData.HealthReportData healthData) {
        this.reportData = healthData;
        showReport(healthData);
    }

    @Override
    protected void initListener() {
        topBar.setOnTopBarClickListener(new TopBarClickHandler(this));
        ((HealthContainerActivity) context).setOnRsBackPressedListener(this);
    }

    /**
     * With a submittable report still present, asks before leaving, and the negative button has no
     * listener, so it only closes the dialog. Otherwise the host activity finishes at once. Both
     * paths need the host to be a HealthContainerActivity.
     */
    final void confirmExit() {
        if (canSubmit) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("\r\n您的测量数据还没提交, 确定退出?\r\n");
            builder.setPositiveButton("确定", new ExitConfirmListener(this));
            builder.setNegativeButton("取消", null);
            builder.show();
        } else {
            ((HealthContainerActivity) context).finish();
        }
    }

    /**
     * 显示测量的数据到界面上
     */
    void showReport(HealthReportAllData.HealthReportData healthData) {
        if (healthData != null) {
            // The value is split on "/", so "120/80" gives result[0] "120" and result[1] "80". A
            // value without "/" gives a single element, which is enough for every type except
            // blood pressure.
            String[] result = healthData.value.split("/");
            String name = " ";
            String value = result[0];
            String unit = "";
            // The switch keys on the report's own name rather than healthType, so a report of
            // another type changes the layout. An unknown name keeps name " " and an empty unit,
            // and shows result[0].
            switch (healthData.name) {
                case "bloodPressure":
                    value = result[0];
                    unit = AppContext.getString(R.string.rs_main_health_bloodPressure_unit);
                    name = AppContext.getString(R.string.rs_main_health_detail_high_bloodPressure);
                    detailView2.setVisibility(View.VISIBLE);
                    detailView2.setHealthDataName(AppContext.getString(R.string.rs_main_health_detail_low_bloodPressure));
                    detailView2.setHealthDataValue(result[1]);
                    detailView2.setHealthDataUnit(AppContext.getString(R.string.rs_main_health_bloodPressure_unit));
                    ecgContainer.setVisibility(View.GONE);
                    break;
                case "bloodGlucose":
                    value = result[0];
                    unit = AppContext.getString(R.string.rs_main_health_bloodGlucose_unit);
                    ecgContainer.setVisibility(View.GONE);
                    detailView2.setVisibility(View.GONE);
                    break;
                case "oxygen":
                    value = result[0];
                    unit = AppContext.getString(R.string.rs_main_health_oxygen_unit);
                    ecgContainer.setVisibility(View.GONE);
                    detailView2.setVisibility(View.GONE);
                    break;
                case "weight":
                    value = result[0];
                    unit = AppContext.getString(R.string.rs_main_health_weight_unit);
                    ecgContainer.setVisibility(View.GONE);
                    detailView2.setVisibility(View.GONE);
                    break;
                case "temperature":
                    value = result[0];
                    unit = AppContext.getString(R.string.rs_main_health_temperature_unit);
                    ecgContainer.setVisibility(View.GONE);
                    detailView2.setVisibility(View.GONE);
                    break;
                case "ECG":
                    value = result[0];
                    unit = AppContext.getString(R.string.rs_main_health_ECG_unit);
                    ecgContainer.setVisibility(View.VISIBLE);
                    detailView2.setVisibility(View.GONE);
                    break;
            }

            Logger.d("  name : " + name + "  value : " + value + "  unit  :" + unit);

            detailView.setHealthDataName(name);
            detailView.setHealthDataValue(value);
            detailView.setHealthDataUnit(unit);
            judgeText.setText(healthData.judge);
            timeText.setText(healthData.rs_time);
            // rs_isCanSubmit shows the next button and enables the exit prompt. rs_isCanBack shows
            // or hides the back arrow and decides whether the back key is refused.
            if (healthData.rs_isCanSubmit) {
                canSubmit = true;
                nextButton.setVisibility(View.VISIBLE);
            } else {
                canSubmit = false;
                nextButton.setVisibility(View.GONE);
            }
            canBack = healthData.rs_isCanBack;

            if (healthData.rs_isCanBack) {
                topBar.setShowLeft(true);
            } else {
                topBar.setShowLeft(false);
            }

        }
    }

    /**
     * The bundle carries healthType under "arg_param1" and deviceType under "arg_param2", and
     * onCreate reads them back.
     */
    public static BaseFragment instance(Bundle bundle) {
        HealthDeviceTestFragment fragment = new HealthDeviceTestFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showProgress() {
        showRsProgress();
    }

    @Override
    public void hideProgress() {
        dismissRsProgress();
    }

    /**
     * Hides the next button and clears canSubmit, so a later exit finishes without the unsent-data
     * prompt; reportData itself is kept.
     */
    @Override
    public void handleData(HealthReportAllData.HealthReportData data) {
        nextButton.setVisibility(View.GONE);
        canSubmit = false;
    }

    /**
     * Stops the pc300 and pc80b drawing loops. The thread reference is only dropped, not joined.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //绘制线程停止
        if (!pc300Drawer.isStop()) {
            pc300Drawer.Stop();
        }
        if (!pc80bDrawer.isStop()) {
            pc80bDrawer.Stop();
        }
        if (drawThread != null) {
            drawThread = null;
        }
    }

    /**
     * While canBack is false, the back key only shows a waiting toast. Otherwise it goes through
     * confirmExit.
     */
    @Override
    public void onRsBackPrressed() {
        if (!canBack) {
            ToastUtils2.showShortToast(context, "正在测量中, 请耐心等待");
            return;
        } else {
            confirmExit();
        }
    }

}
