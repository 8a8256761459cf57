package com.quatelix.ihealth.weiget;

import android.view.View;

/**
 * Tap on the test-time row: opens its date-time picker.
 */
class DateViewClickListener implements View.OnClickListener {

	private final RsHealthInputDateView view;

	DateViewClickListener(RsHealthInputDateView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.showDateTimePicker();
	}
}
