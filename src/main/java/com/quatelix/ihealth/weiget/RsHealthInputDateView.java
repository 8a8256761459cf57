/*
 * Shows the time of a health test as a tappable row, starting at the current time formatted by
 * TimeUtils. A tap opens a DateTimePicker seeded with the shown text, and a DateChangedListener
 * holding this view is attached to the picker. setTestTime keeps the field and the label in step.
 */
package com.quatelix.ihealth.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.utils.DateTimePicker;
import com.quatelix.ihealth.utils.TimeUtils;
import com.theme.ossist.R;

public class RsHealthInputDateView extends LinearLayout {
	Context context;
	@ViewInject(R.id.tv_health_input_date_time)
	TextView timeView;
	/**
	 * Kept in the display format. getSeverNeedFormatTime converts it through the String overload
	 * of formatHealthInputTime.
	 */
	private String testTime;

	public RsHealthInputDateView(Context context) {
		this(context, null);
	}

	public RsHealthInputDateView(Context context,
			AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RsHealthInputDateView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
		// initTime needs timeView, so it must run after initView has injected it.
		initTime();
		initListener();
	}

	private void initTime() {
		testTime = TimeUtils.formatHealthInputTime(System.currentTimeMillis());
		timeView.setText(testTime);
	}

	private void initView() {
		View.inflate(context, R.layout.view_item_health_input_date, this);
		ViewUtils.inject(this);
	}

	private void initListener() {
		// The whole row, not only the text, reacts to taps.
		this.setOnClickListener(new DateViewClickListener(this));
	}

	public String getTestTime() {
		return testTime;
	}

	public String getSeverNeedFormatTime() {
		return TimeUtils.formatHealthInputTime(testTime);
	}

	public void setTestTime(String testTime) {
		this.testTime = testTime;
		timeView.setText(testTime);
	}
	
	/**
	 * The picker is built on the static RsBaseActivity.mActivity, not on this view's context, and
	 * opens at the current testTime.
	 */
	final void showDateTimePicker() {
		DateTimePicker dateTimePicker = new DateTimePicker(
				RsBaseActivity.mActivity, testTime);
		dateTimePicker
				.setOnDateChgedListener(new DateChangedListener(this));

		dateTimePicker.dateTimePickDialog(timeView);
	}
}
