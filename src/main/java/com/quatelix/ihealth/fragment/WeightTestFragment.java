/*
 * Shows one body-composition scale reading and lets the user submit it. While the fragment is
 * resumed, the scale's connection status arrives over EventBus as String events and each reading
 * as a HealthReportData event. A reading fills eight value views, shows the next button and ends
 * the first-load phase. Until a reading arrives, each status event hides the next button, and a
 * lost connection or a missing device closes the host activity. Submitting goes through the
 * presenter, and handleData then puts the screen back into its first-load state.
 */
package com.quatelix.ihealth.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.activitys.rs.HealthContainerActivity;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.model.rs.HealthReportAllData;
import com.quatelix.ihealth.mvp.ReportPresenter;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.weiget.RsHealthDetailDataView;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

public class WeightTestFragment extends BaseHealthFragment {

    /**
     * Each String event is compared against these four values. Any other string changes no text
     * and, during first load, only hides the next button.
     */
    public static final String TYPE_SUCCESS_CONNECTION = "success";

    public static final String TYPE_FAILED_CONNECTION = "failed";

    public static final String TYPE_DATA_ERROR_CONNECTION = "dataError";

    public static final String TYPE_FIND_NOT_DEVICE_CONNECTION = "findNotDevice";


    private String deviceType;

    @ViewInject(R.id.top_bar_health_device_test_weight)
    RsTopBar topBar;

    @ViewInject(R.id.view_health_detail_value_weight)
    RsHealthDetailDataView weightView;

    @ViewInject(R.id.view_health_detail_value_zhifang)
    RsHealthDetailDataView fatView;

    @ViewInject(R.id.view_health_detail_value_shuifen)
    RsHealthDetailDataView waterView;

    @ViewInject(R.id.view_health_detail_value_bmr)
    RsHealthDetailDataView bmrView;

    @ViewInject(R.id.view_health_detail_value_bmi)
    RsHealthDetailDataView bmiView;

    @ViewInject(R.id.view_health_detail_value2_jirou)
    RsHealthDetailDataView muscleView;

    @ViewInject(R.id.view_health_detail_value2_guliang)
    RsHealthDetailDataView boneView;

    @ViewInject(R.id.view_health_detail_value2_neizang)
    RsHealthDetailDataView visceralView;

    @ViewInject(R.id.tv_judge_health_detail)
    TextView judgeText;

    @ViewInject(R.id.tv_time_health_detail)
    TextView timeText;

    @ViewInject(R.id.tv_next_btn_health_detail)
    TextView nextButton;

    private HealthReportAllData.HealthReportData reportData;

    /**
     * True until the first reading arrives, and set back to true by handleData. While it is true,
     * a failed connection or a missing device finishes the activity.
     */
    private boolean isFirstLoad = true;

    /**
     * Set whenever a reading is shown and cleared by handleData; confirmExit prompts only while it
     * is true.
     */
    private boolean canSubmit = false;


    /**
     * When no reading has arrived yet, tapping shows a toast instead of submitting.
     */
    @com.lidroid.xutils.view.annotation.event.OnClick(R.id.tv_next_btn_health_detail)
    void onNextClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_btn_health_detail:
                if (reportData != null) {
                    presenter.reportHealthData(reportData);
                } else {
                    ToastUtils2.showShortToast(context, "您还没有体检数据, 快去体检吧");
                }
                break;
        }
    }

    public WeightTestFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deviceType = getArguments().getString("arg_param1");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_health_device_test_weight, null);
        return rootView;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        presenter = new ReportPresenter(context, this);
    }

    @Override
    protected void initListener() {
        topBar.setOnTopBarClickListener(new WeightTopBarClickHandler(this));
        ((HealthContainerActivity) context).setOnRsBackPressedListener(this);
    }

    final void confirmExit() {
        if (canSubmit) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("\r\n您的测量数据还没提交, 确定退出?\r\n");
            builder.setPositiveButton("确定", new WeightExitConfirmListener(this));
            builder.setNegativeButton("取消", null);
            builder.show();
        } else {
            ((HealthContainerActivity) context).finish();
        }
    }

    /**
     * 显示体脂测量的数据到界面上
     */
    private void showReport(HealthReportAllData.HealthReportData healthData) {
        if (healthData != null) {
            Logger.d(" healthData >>>>>>>>>>>>>>>>>>>>>>>>>>   " + healthData.toString());
            // The value must hold eight "/"-separated fields in the order weight, BMI, fat,
            // muscle, water, bone, BMR, visceral. For example, "a/b/c/d/e/f/g/h" puts a in
            // weightView and h in visceralView. Fewer than eight fields throws
            // ArrayIndexOutOfBoundsException.
            String[] result = healthData.value.split("/");
            weightView.setHealthDataValue(result[0]);
            bmiView.setHealthDataValue(result[1]);
            fatView.setHealthDataValue(result[2]);
            muscleView.setHealthDataValue(result[3]);
            waterView.setHealthDataValue(result[4]);
            boneView.setHealthDataValue(result[5]);
            bmrView.setHealthDataValue(result[6]);
            visceralView.setHealthDataValue(result[7]);
            judgeText.setText(healthData.judge);
            timeText.setText(healthData.rs_time);
            // Set for every non-null reading; the report's own submit flag is not read here.
            canSubmit = true;
        } else {
            ToastUtils2.showShortToast(context, "没有产生测量数据");
        }
    }

    public static BaseFragment instance(Bundle bundle) {
        WeightTestFragment fragment = new WeightTestFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky, so that a reading the scale page posted before this page opened arrives too; it
        // is taken off then, so that no later page shows it again.
        de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(HealthReportAllData.HealthReportData.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(String status) {
        // The button is hidden only before the first reading, so a status change after a reading
        // leaves the submit button in place.
        if (isFirstLoad) {
            nextButton.setVisibility(View.GONE);
        }

        switch (status) {
            case TYPE_SUCCESS_CONNECTION:
                judgeText.setText("连接成功");
                break;
            case TYPE_FAILED_CONNECTION:
                judgeText.setText("连接断开");
                ToastUtils2.showShortToast(context, "连接断开");
                // The screen closes only during first load, so a disconnect after a reading keeps
                // the screen and the unsent reading.
                if (isFirstLoad) {
                    ((HealthContainerActivity) context).finish();
                }
                break;
            case TYPE_DATA_ERROR_CONNECTION:
                judgeText.setText("数据错误");
                break;
            case TYPE_FIND_NOT_DEVICE_CONNECTION:
                judgeText.setText("未搜索到设备");
                ToastUtils2.showShortToast(context, "未搜索到设备");
                if (isFirstLoad) {
                    ((HealthContainerActivity) context).finish();
                }
                break;
        }
    }

    /**
     * Stores the reading for submission, shows the next button and ends first load before filling
     * the views. Because of this order, later status events no longer hide the button or close the
     * screen.
     */
    public void onEventMainThread(HealthReportAllData.HealthReportData healthData) {
        this.reportData = healthData;
        nextButton.setVisibility(View.VISIBLE);
        isFirstLoad = false;
        showReport(healthData);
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
     * After a submission, the button is hidden and first load begins again, so the next connection
     * failure or missing device closes the screen once more.
     */
    @Override
    public void handleData(HealthReportAllData.HealthReportData data) {
        nextButton.setVisibility(View.GONE);
        canSubmit = false;
        isFirstLoad = true;
    }

    /**
     * The back key always goes through confirmExit; this screen has no measuring-in-progress lock
     * like the general test screen's canBack.
     */
    @Override
    public void onRsBackPrressed() {
        confirmExit();
    }
}
