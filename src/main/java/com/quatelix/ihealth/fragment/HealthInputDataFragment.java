/*
 * Collects one health measurement, such as blood pressure or weight, and reports it. onCreate
 * reads the measurement type from the arguments, and initView sets the bar title and input hints
 * for that type. The Next button turns the inputs into a report record and hands it to
 * ReportPresenter. When handleData receives a record, the fragment opens the detail page with the
 * same type and record, then closes its host activity.
 */
package com.quatelix.ihealth.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.activitys.rs.HealthContainerActivity;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.model.rs.HealthReportAllData;
import com.quatelix.ihealth.mvp.ReportPresenter;
import com.quatelix.ihealth.mvp.view.HealthInputView;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.weiget.RsHealthInputDataView;
import com.quatelix.ihealth.weiget.RsHealthInputDateView;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

public class HealthInputDataFragment extends BaseFragment<ReportPresenter> implements HealthInputView {
    @ViewInject(R.id.top_bar_health_input_data)
    RsTopBar topBar;

    @ViewInject(R.id.view_health_input_data_value)
    RsHealthInputDataView valueInput;

    @ViewInject(R.id.view_health_input_data_value2)
    RsHealthInputDataView valueInput2;

    @ViewInject(R.id.view_health_input_data_time)
    RsHealthInputDateView timeInput;

    @ViewInject(R.id.tv_next_btn_health_input_data)
    TextView nextButton;

    /**
     * Type key from argument arg_param1. initView switches on it, so onCreate must set it before
     * the view is built.
     */
    private String dataType;

    @OnClick(value = {R.id.tv_next_btn_health_input_data})
    void onNextClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next_btn_health_input_data:
                String healthDataValue = valueInput.getHealthDataValue();
                String healthDataValue2 = valueInput2.getHealthDataValue();
                String severNeedFormatTime = timeInput.getSeverNeedFormatTime();
                // valueInput builds the record from the type, the server-format time and both
                // values. The second value is read even when its field is hidden. A null result
                // means nothing is sent.
                HealthReportAllData.HealthReportData healthReportData = valueInput.assessHealthDataValue(dataType, severNeedFormatTime, healthDataValue, healthDataValue2);
                Logger.d("kzl :: " + healthReportData);
                if (healthReportData != null) {
                    // rs_time is overwritten with the test time from the date view before the
                    // record goes to the presenter.
                    healthReportData.rs_time = timeInput.getTestTime();
                    presenter.reportHealthData(healthReportData);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // handleData passes the same key on to the detail page.
            dataType = getArguments().getString("arg_param1");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_health_input_data, null);
        return rootView;
    }

    @Override
    public void initView() {
        // The blood pressure strings are the defaults, so a type not matched below keeps the blood
        // pressure titles. A null type makes the String switch throw a NullPointerException.
        String inputTitle = AppContext.getString(R.string.rs_main_health_input_high_bloodPressure);
        String lowBloodPressure = AppContext.getString(R.string.rs_main_health_input_low_bloodPressure);
        String topTitle = AppContext.getString(R.string.rs_main_health_bloodPressure);
        switch (dataType) {
            case "bloodPressure":
                // Only blood pressure uses the second field. It is shown here with the
                // low-pressure hint, and both fields get the bloodPressure input type.
                valueInput2.setVisibility(View.VISIBLE);
                topTitle = AppContext.getString(R.string.rs_main_health_bloodPressure);
                inputTitle = AppContext.getString(R.string.rs_main_health_input_high_bloodPressure);
                lowBloodPressure = AppContext.getString(R.string.rs_main_health_input_low_bloodPressure);
                valueInput2.setHealthDataHintValue(lowBloodPressure);
                valueInput.setInputType("bloodPressure");
                valueInput2.setInputType("bloodPressure");
                break;
            case "oxygen":
                topTitle = AppContext.getString(R.string.rs_main_health_oxygen);
                inputTitle = AppContext.getString(R.string.rs_main_health_input_oxygen);
                break;
            case "weight":
                topTitle = AppContext.getString(R.string.rs_main_health_weight);
                inputTitle = AppContext.getString(R.string.rs_main_health_input_weight);
                break;
            case "bloodGlucose":
                topTitle = AppContext.getString(R.string.rs_main_health_bloodGlucose);
                inputTitle = AppContext.getString(R.string.rs_main_health_input_bloodGlucose);
                break;
            case "ECG":
                topTitle = AppContext.getString(R.string.rs_main_health_ECG);
                inputTitle = AppContext.getString(R.string.rs_main_health_input_ECG);
                break;
            case "temperature":
                topTitle = AppContext.getString(R.string.rs_main_health_temperature);
                inputTitle = AppContext.getString(R.string.rs_main_health_input_temperature);
                break;
        }
        // Both settings come after the switch, so every branch and any unmatched type end with a
        // title and a first-field hint.
        topBar.setCenterText(topTitle);
        valueInput.setHealthDataHintValue(inputTitle);
    }

    @Override
    public void initData() {
        // The presenter must exist before a Next click calls reportHealthData.
        presenter = new ReportPresenter(activity, this);
    }

    @Override
    public void initListener() {
        topBar.setOnTopBarClickListener(new HealthInputTopBarListener(this));
    }

    /**
     * The bundle should hold arg_param1 with one of the type keys handled in initView.
     */
    public static HealthInputDataFragment instance(Bundle bundle) {
        HealthInputDataFragment fragment = new HealthInputDataFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showProgress() {
        // Progress display is delegated to BaseFragment's Rs progress helpers.
        showRsProgress();
    }

    @Override
    public void hideProgress() {
        dismissRsProgress();
    }

    @Override
    public void handleData(HealthReportAllData.HealthReportData data) {
        // The detail page gets the same type key, plus the record as a Serializable under
        // arg_param2. The cast below requires the host activity to be a HealthContainerActivity.
        Bundle bundle = new Bundle();
        bundle.putString("arg_param1", dataType);
        bundle.putSerializable("arg_param2", data);
        HealthContainerActivity.startA(bundle, HealthContainerActivity.HealthPageType.HEALTH_DETAIL_FRAGMENT);
        ((HealthContainerActivity) activity).finish();
    }
}
