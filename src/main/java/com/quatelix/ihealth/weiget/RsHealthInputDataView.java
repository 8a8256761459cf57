/*
 * Provides an editable row for entering one health reading, with its name, initial value, hint and
 * unit taken from XML attributes. The name and unit start hidden. setHealthDataName shows the name
 * again, while setHealthDataUnit only changes the unit text. assessHealthDataValue checks the
 * entered strings with BmiUtil range checks and builds a HealthReportData with a judgement, an
 * alarm flag and the type "manual". On any failed check it shows a toast and returns null.
 */
package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.model.rs.HealthReportAllData;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.BmiUtil;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.utils.UserPrefs;
import com.theme.ossist.R;

import java.util.regex.Pattern;

public class RsHealthInputDataView extends LinearLayout {
	@ViewInject(R.id.tv_input_data_name)
	TextView nameView;
	@ViewInject(R.id.et_input_data_value)
	EditText valueEdit;
	@ViewInject(R.id.tv_input_data_unit)
	TextView unitView;
	private String healthName = "Health";
	private String healthValue = "100";
	private String hintText = "请输入";
	private String unit;
	private Context context;

	public RsHealthInputDataView(Context context) {
		this(context, null);
	}

	public RsHealthInputDataView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RsHealthInputDataView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.RsHealthInputDataView);

		healthName = ta.getString(R.styleable.RsHealthInputDataView_inputName);
		healthValue = ta.getString(R.styleable.RsHealthInputDataView_inputValue);
		hintText = ta.getString(R.styleable.RsHealthInputDataView_inputHint);
		unit = ta.getString(R.styleable.RsHealthInputDataView_inputUnit);

		ta.recycle();

		initView();
		bindData();
	}

	private void initView() {
		View.inflate(context, R.layout.view_item_health_input_data, this);
		ViewUtils.inject(this);
	}

	private void bindData() {
		nameView.setText(healthName);
		unitView.setText(unit);
		// Both labels start hidden whatever the attributes say.
		nameView.setVisibility(View.GONE);
		unitView.setVisibility(View.GONE);
		valueEdit.setHint(hintText);
	}

	public void setHealthDataValue(String healthValue) {
		this.healthValue = healthValue;
		valueEdit.setText(healthValue);
	}
	public void setHealthDataHintValue(String hint) {
		this.hintText = hint;
		valueEdit.setHint(hint);
	}
	
	public void setHealthDataName(String healthName) {
		this.healthName = healthName;
		nameView.setVisibility(View.VISIBLE);
		nameView.setText(healthName);
	}

	public void setHealthDataUnit(String healthUnit) {
		this.unit = healthUnit;
		unitView.setText(healthName);
		unitView.setText(healthUnit);
	}

	/**
	 * Returns the trimmed text, so input made only of spaces comes back as an empty string.
	 */
	public String getHealthDataValue() {
		return valueEdit.getText().toString().trim();
	}
	/**
	 * Blood pressure takes whole numbers only, and every other type also allows a decimal point.
	 * Neither sets the signed flag.
	 */
	public void setInputType(String type) {
		int inputType;
		if ("bloodPressure".equals(type)) {
			inputType = InputType.TYPE_CLASS_NUMBER;
		} else {
			inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
		}
		valueEdit.setInputType(inputType);
	}
	
	/**
	 * weidu[0] is the main value, and for "bloodPressure" it is the high reading, with weidu[1] as
	 * the low reading, so two values are needed there. The result is null after any failed check,
	 * and each failure is reported by a toast first.
	 */
	public HealthReportAllData.HealthReportData assessHealthDataValue(String name, String collect_time,
			String... weidu) {
		HealthReportAllData.HealthReportData mHealthReportData = new HealthReportAllData.HealthReportData();
		mHealthReportData.name = name;
		mHealthReportData.collect_time = collect_time; 
		String bodyWeidu = weidu[0];
		String sWeidu = "";
		if ("bloodPressure".equals(name)) {
			sWeidu = weidu[1];
			// If either blood pressure reading is empty, no value is set and the empty check
			// further down reports incomplete data.
			if (!TextUtils.isEmpty(bodyWeidu) && !TextUtils.isEmpty(sWeidu)) {
				// A non-empty checkDataRange result is shown as an out-of-range message, with "高"
				// (high) or "低" (low) in front of it.
				if (!"".equals(BmiUtil.checkDataRange(name, Float.parseFloat(bodyWeidu)))) {
					ToastUtils2.showLongToast(context, "高"+BmiUtil.checkDataRange(name, Float.parseFloat(bodyWeidu)));
					return null;
				} else if (!"".equals(BmiUtil.checkDataRange(name, Float.parseFloat(sWeidu)))) {
					ToastUtils2.showLongToast(context, "低"+BmiUtil.checkDataRange(name, Float.parseFloat(sWeidu)));
					return null;
				}else if(Float.parseFloat(bodyWeidu) < Float.parseFloat(sWeidu)){
					ToastUtils2.showLongToast(context, "高压值应该大于低压值，请重新输入。");
					return null;
				}else if (sWeidu.contains(".")
						|| Pattern.matches("^[^0]+\\d*$", sWeidu)) {
					mHealthReportData.value = bodyWeidu + "/" + sWeidu;
				} else {
					ToastUtils2.showShortToast(
							AppContext.getContext(),
							"整数不能以0开头，请重新输入。");
					return null;
				}
			}
		} else {
			if (!TextUtils.isEmpty(bodyWeidu)) {
				//以小数点结尾或开头验证
				if(bodyWeidu.endsWith(".") || bodyWeidu.startsWith(".")){
					ToastUtils2.showLongToast(context,
							"不能以小数点开头或结尾!");
					return null;
				}
				if (!"".equals(BmiUtil.checkDataRange(name,
						Float.parseFloat(bodyWeidu)))) {
					ToastUtils2.showLongToast(context,
							BmiUtil.checkDataRange(name,
									Float.parseFloat(bodyWeidu)));
					return null;
				}
			}
			// Set even when empty, so an empty entry reaches the incomplete data toast.
			mHealthReportData.value = bodyWeidu;
		}
		if (TextUtils.isEmpty(mHealthReportData.value)) {
			ToastUtils2.showShortToast(context, "请输入完整数据");
			return null;

		} else {
			// 发布数据获取异常值
			if (name.equals("bloodPressure")) {
				mHealthReportData.judge = BmiUtil.checkBloodPressure(
						Float.parseFloat(bodyWeidu), Float.parseFloat(sWeidu));
				mHealthReportData.isalarm = BmiUtil.checkBloodPressureAlarm(
						Float.parseFloat(bodyWeidu), Float.parseFloat(sWeidu));
			} else if ("weight".equals(name)) {
				float tempWeight = Float.parseFloat(bodyWeidu);
				float tempHeight = UserPrefs.getBodyHeight();
				// BMI = weight / height² × 10000, where the factor fits a height in centimetres.
				// Example: 70 and 175 give 70 / 30625 × 10000 ≈ 22.86.
				float tempBmi = tempWeight/(tempHeight*tempHeight) * 10000;
				Logger.d("qmx :  tempWeight : "+tempWeight+" tempHeight :  "+tempHeight + " tempBmi: "+tempBmi);
				mHealthReportData.judge = BmiUtil.checkBmi(tempBmi);
				mHealthReportData.isalarm = BmiUtil.checkBmiAlarm(tempBmi);
			} else {
				mHealthReportData.judge = BmiUtil.checkData(name, bodyWeidu);
				mHealthReportData.isalarm = BmiUtil.checkDataAlarm(name,
						bodyWeidu);
			}

			// The main value passes if it does not start with '0', or if its "." sits at index 1.
			// Example: "72" and "0.5" pass, "072" fails. The check runs after judge and isalarm
			// are set, so a rejected value still returns null.
			if (Pattern.matches("^[^0]+.*$", bodyWeidu)
					|| (bodyWeidu.contains(".") && 1 == bodyWeidu.indexOf("."))) {
				mHealthReportData.type = "manual";
			} else {
				ToastUtils2.showShortToast(
						AppContext.getContext(),
						"整数不能以0开头，请重新输入。");
				return null;
			}

		}
		return mHealthReportData;
	}

}
