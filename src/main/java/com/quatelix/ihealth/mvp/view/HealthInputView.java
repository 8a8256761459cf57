/*
 * The screen that submits a reading, with progress callbacks and the reading the server accepted.
 */
package com.quatelix.ihealth.mvp.view;

import com.quatelix.ihealth.model.rs.HealthReportAllData;

public interface HealthInputView {

	void showProgress();

	void hideProgress();

	/** The reading the server took. */
	void handleData(HealthReportAllData.HealthReportData data);
}
