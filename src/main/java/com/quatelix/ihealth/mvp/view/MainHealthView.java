/*
 * The health tab as MainHealthPresenter drives it: reading tiles through handleData and banner
 * slides through handleAdData, neither of them ever null.
 */
package com.quatelix.ihealth.mvp.view;

import com.quatelix.ihealth.model.DiscoHeadBean;
import com.quatelix.ihealth.model.rs.report.HealthReportItem;

import java.util.List;

public interface MainHealthView {

	void showProgress();

	void hideProgress();

	void handleData(List<HealthReportItem> list);

	void handleAdData(List<DiscoHeadBean> list);
}
