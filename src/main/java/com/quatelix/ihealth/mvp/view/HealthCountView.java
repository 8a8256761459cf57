/*
 * HealthCountPresenter's view; handleData gets an empty list rather than null.
 */
package com.quatelix.ihealth.mvp.view;

import com.quatelix.ihealth.model.rs.HealthCountAllData;

import java.util.List;

public interface HealthCountView {

	void showProgress();

	void hideProgress();

	void handleData(List<HealthCountAllData.HealthCountData> list);
}
