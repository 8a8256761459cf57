/*
 * Shows one read-only health reading as a name, value and unit row. The three texts and a weight
 * mode flag come from XML attributes. The flag picks which layout is inflated, and the texts are
 * then bound to the injected views. Each setter updates the stored field and its view together.
 */
package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.utils.Logger;
import com.theme.ossist.R;

public class RsHealthDetailDataView extends LinearLayout {
	@ViewInject(R.id.tv_detail_data_name)
	TextView nameView;
	@ViewInject(R.id.tv_detail_data_value)
	TextView valueView;
	@ViewInject(R.id.tv_detail_data_unit)
	TextView unitView;
	private String name = "";
	private String value = "100";
	private String unit = "mmHg";
	/**
	 * Read only in the constructor. Changing it later does not swap the layout.
	 */
	private boolean isWeightMode = false;
	private Context context;

	public RsHealthDetailDataView(Context context) {
		this(context, null);
	}

	public RsHealthDetailDataView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RsHealthDetailDataView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.RsHealthDetailDataView);
		// A missing string attribute yields null and replaces the field default.
		name = ta.getString(R.styleable.RsHealthDetailDataView_detailName);
		value = ta.getString(R.styleable.RsHealthDetailDataView_detailValue);
		unit = ta.getString(R.styleable.RsHealthDetailDataView_detailUnit);
		isWeightMode = ta.getBoolean(R.styleable.RsHealthDetailDataView_detailWeightMode, false);
		// The attributes are all read, and the array recycled, before inflation, because initView
		// needs isWeightMode.
		ta.recycle();
		// initView must run before bindData, since bindData writes to the views that injection
		// fills.
		initView();
		bindData();
	}

	private void initView() {
		if(isWeightMode) {
			View.inflate(context, R.layout.view_item_health_detail_weight_data, this);
		} else {
			View.inflate(context, R.layout.view_item_health_detail_data, this);
		}
		ViewUtils.inject(this);

	}

	private void bindData() {
		nameView.setText(name);
		unitView.setText(unit);
		valueView.setText(value);
	}

	public void setHealthDataName(String healthDataName) {
		this.name = healthDataName;
		Logger.d("healthDataName : " + healthDataName);
		// An empty name hides the label. A later non-empty name sets the text and shows it again.
		if(TextUtils.isEmpty(healthDataName)) {
			nameView.setVisibility(View.GONE);
		} else {
			nameView.setText(name);
			nameView.setVisibility(View.VISIBLE);
		}
	}

	public void setHealthDataValue(String healthDataValue) {
		this.value = healthDataValue;
		valueView.setText(healthDataValue);
	}

	public void setHealthDataUnit(String healthDataUnit) {
		this.unit = healthDataUnit;
		unitView.setText(unit);
	}

	/**
	 * Hides the label without clearing name. A later non-empty setHealthDataName shows it again.
	 */
	public void setHealthNameHint() {
		nameView.setVisibility(View.GONE);
	}

}
