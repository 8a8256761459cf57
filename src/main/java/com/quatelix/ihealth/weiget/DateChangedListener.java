package com.quatelix.ihealth.weiget;

import com.quatelix.ihealth.utils.DateTimePicker;

/**
 * The picker's "设置": the picked time becomes the row's test time.
 */
class DateChangedListener implements DateTimePicker.DateChangeListener {

	private final RsHealthInputDateView view;

	DateChangedListener(RsHealthInputDateView view) {
		this.view = view;
	}

	@Override
	public void onDateChged(String time) {
		view.setTestTime(time);
	}
}
