/*
 * Shows one health report in detail. onCreate reads the health type from "arg_param1" and a
 * serialized HealthReportData from "arg_param2". initView splits the report's value, picks a name
 * and unit by health type, and fills the value view, judge text and time; blood pressure also
 * fills a second value view. Top bar clicks go to TopBarClickListener.
 */
package com.quatelix.ihealth.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.model.rs.HealthReportAllData;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.weiget.RsHealthDetailDataView;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

public class HealthDetailFragment extends BaseFragment {

	/**
	 * Stays null when no arguments were given; initView then leaves every view as inflated.
	 */
	private HealthReportAllData.HealthReportData report;
	private String healthType;
	@ViewInject(R.id.top_bar_health_detail)
	RsTopBar topBar;
	@ViewInject(R.id.view_health_detail_value)
	RsHealthDetailDataView valueView;
	@ViewInject(R.id.view_health_detail_value2)
	RsHealthDetailDataView valueView2;
	@ViewInject(R.id.tv_judge_health_detail)
	TextView judgeText;
	@ViewInject(R.id.tv_time_health_detail)
	TextView timeText;
	@ViewInject(R.id.tv_device_desc_health_detail)
	TextView deviceDescText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			healthType = getArguments().getString("arg_param1");
			report = (HealthReportAllData.HealthReportData) getArguments().getSerializable(
					"arg_param2");
		}
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_health_detail, null);
		return rootView;
	}

	@Override
	protected void initView() {

		if (report != null) {
			// For bloodPressure, "130/85" shows "130" in the first view under the high-pressure
			// name and "85" in the second under the low-pressure name, both with the blood
			// pressure unit. Other types use only the part before the first "/".
			String[] values = report.value.split("/");
			// Only blood pressure names its first value; other types keep this single space.
			String name = " ";
			String value = values[0];
			String unit = "";
			switch (healthType) {
			case "bloodPressure":
				name = AppContext.getString( R.string.rs_main_health_detail_high_bloodPressure);
				value = values[0];
				unit = AppContext.getString(R.string.rs_main_health_bloodPressure_unit);
				valueView2.setVisibility(View.VISIBLE);
				valueView2
						.setHealthDataName(AppContext.getString(R.string.rs_main_health_detail_low_bloodPressure));
				valueView2.setHealthDataValue(values[1]);
				valueView2
						.setHealthDataUnit(AppContext.getString(R.string.rs_main_health_bloodPressure_unit));
				break;
			case "oxygen":
				value = values[0];
				unit = AppContext.getString(R.string.rs_main_health_oxygen_unit);
				break;
			case "weight":
				value = values[0];
				unit = AppContext.getString(R.string.rs_main_health_weight_unit);
				break;
			case "bloodGlucose":
				value = values[0];
				unit = AppContext.getString(R.string.rs_main_health_bloodGlucose_unit);
				break;
			case "ECG":
				value = values[0];
				unit = AppContext.getString(R.string.rs_main_health_ECG_unit);
				break;
			case "temperature":
				value = values[0];
				unit = AppContext.getString(R.string.rs_main_health_temperature_unit);
				break;
			default:
				break;
			}
			Logger.d("  name : " + name + "  value : " + value + "  unit  :"
					+ unit);
			valueView.setHealthDataName(name);
			valueView.setHealthDataValue(value);
			valueView.setHealthDataUnit(unit);
			judgeText.setText(report.judge);
			// The time is shown as the raw rs_time string, without formatting.
			timeText.setText(report.rs_time);
		}
	}

	/**
	 * Nothing to load here: all content comes from the arguments in initView.
	 */
	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {
		topBar.setOnTopBarClickListener(new TopBarClickListener(this));
	}

	/**
	 * The bundle is attached as given, so the caller must put the health type and report under the
	 * keys onCreate reads.
	 */
	public static HealthDetailFragment instance(Bundle args) {
		HealthDetailFragment fragment = new HealthDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
