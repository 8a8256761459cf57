/*
 * The mine tab as PersonalInfoPresenter drives it, handed the refreshed UserData.
 */
package com.quatelix.ihealth.mvp.view;

import com.quatelix.ihealth.model.rs.UserData;

public interface MineView {

	void showProgress();

	void hideProgress();

	void handleData(UserData bean);
}
