/*
 * Shows the rating bands for one health indicator, picked by the "health_name" intent extra, and
 * opens a knowledge page for its high or low readings. The base activity's hooks set the layout,
 * bind views, fill the percent bars and title from one branch per indicator, then attach click
 * listeners. The field healthName links initData to onClick, which forwards it to
 * HealthContainerActivity.
 */
package com.quatelix.ihealth.health;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quatelix.ihealth.activitys.rs.HealthContainerActivity;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.weiget.PercentInfoView;
import com.quatelix.ihealth.weiget.RsMineItemView;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

/**
 * 
 * 描述：体温、体重等指标的判定标准
 */
public class HealthMedicalExplanationActivity2 extends RsBaseActivity {

	private PercentInfoView firstPercentView, secondPercentView;
	private RsTopBar topBar;
	private LinearLayout secondLayout;
	private String healthName;
	private RsMineItemView lowLayout, highLayout;

	/**
	 * The tapped row decides the bundle: healthName plus "high" or "low". Any other view id still
	 * opens the knowledge detail page, with an empty bundle.
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.high_lay:
			bundle.putString("arg_param1", healthName);
			bundle.putString("arg_param2", "high");
			break;
		case R.id.low_lay:
			bundle.putString("arg_param1", healthName);
			bundle.putString("arg_param2", "low");
			break;
		default:
			break;
		}
		HealthContainerActivity.startA(bundle,
				HealthContainerActivity.HealthPageType.HEALTH_KNOWLEDGE_DETAIL_FRAGMENT);
	}

	@Override
	public void initContentView() {
		this.setContentView(R.layout.activity_health_explanation2);
	}

	@Override
	public void initView() {
		topBar = (RsTopBar) findViewById(R.id.top_bar_health_explanation);
		firstPercentView = (PercentInfoView) findViewById(R.id.f_health_per);
		secondPercentView = (PercentInfoView) findViewById(R.id.s_health_per);
		secondLayout = (LinearLayout) findViewById(R.id.second_perlay);

		highLayout = (RsMineItemView) findViewById(R.id.high_lay);
		lowLayout = (RsMineItemView) findViewById(R.id.low_lay);
	}

	@Override
	public void initData() {
		// healthName is read only from the intent extra, and every branch below compares it by
		// exact, case-sensitive match.
		if (this.getIntent() != null)
			healthName = getIntent().getStringExtra("health_name");
		String title = "指标判定详情";

		// Only blood pressure shows the second bar, with systolic values on the first and
		// diastolic on the second. In every branch the value array has one entry fewer than the
		// label array, as here with four labels and three values.
		if (healthName.equals("bloodPressure")) {
			secondLayout.setVisibility(View.VISIBLE);
			String[] desc = new String[] { "偏低", "正常", "正常高值", "偏高" };
			String[] descAmount_high = new String[] { "90", "120", "139" };
			String[] descAmount_low = new String[] { "60", "80", "89" };
			firstPercentView.initViewParam(desc, descAmount_high, "高压");
			secondPercentView.initViewParam(desc, descAmount_low, "低压");
			title = "血压判定标准";
		} else if (healthName.equals("temperature")) {
			String[] desc = new String[] { "偏低", "正常", "低热", "中度发热", "高热" };
			String[] descAmount = new String[] { "36", "37.2", "38", "39" };
			firstPercentView.initViewParam(desc, descAmount, "体温");
			title = "体温判定标准";
		} else if (healthName.equals("bloodGlucose")) {
			String[] desc = new String[] { "偏低", "正常", "偏高" };
			String[] descAmount = new String[] { "3.9", "6.1" };
			firstPercentView.initViewParam(desc, descAmount, "血糖");
			title = "血糖判定标准";
		} else if (healthName.equals("oxygen")) {
			String[] desc = new String[] { "偏低", "正常", "低高" };
			String[] descAmount = new String[] { "95", "98" };
			firstPercentView.initViewParam(desc, descAmount, "血氧");
			title = "血氧判定标准";
		} else if (healthName.equals("ECG")) {
			String[] desc = new String[] { "过慢", "稍慢", "正常", "稍快", "过快" };
			String[] descAmount = new String[] { "50", "59", "100", "120" };
			firstPercentView.initViewParam(desc, descAmount, "心电");
			title = "心电判定标准";
		} else if (healthName.equals("weight")) {
			String[] desc = new String[] { "偏轻", "正常", "偏重", "肥胖", "非常肥胖" };
			String[] descAmount = new String[] { "18.5", "25", "28", "32" };
			firstPercentView.initViewParam(desc, descAmount, "BMI");
			title = "体重判定标准";
		}
		// The title is set after the chain, so a name matching no branch keeps the generic title
		// and leaves the percent views unconfigured.
		topBar.setCenterText(title);
	}

	@Override
	public void initListener() {
		// Both rows share onClick, which tells them apart by view id.
		lowLayout.setOnClickListener(this);
		highLayout.setOnClickListener(this);
		topBar.setOnTopBarClickListener(new ExplanationTopBarListener(this));
	}

}
