/*
 * SettingPresenter's view, handed each version-check result; the presenter also runs with it null.
 */
package com.quatelix.ihealth.presenter.view;

import com.quatelix.ihealth.model.ResultModel;

public interface SettingView {

	void showProgress();

	void hideProgress();

	void handleData(ResultModel result);
}
