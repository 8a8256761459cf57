/*
 * StepCountPresenter's view; handleData gets one page's SportSummary as received.
 */
package com.quatelix.ihealth.mvp.view;

import com.quatelix.ihealth.model.rs.SportSummary;

public interface StepCountView {

    void showProgress();

    void hideProgress();

    void handleData(SportSummary result);
}
