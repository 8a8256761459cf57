package com.quatelix.ihealth.mvp.view;

import com.quatelix.ihealth.model.rs.UserData;

/**
 * The account screens (login, register, find/modify password, profile pages, splash) as BirthdayPresenter sees
 * them.
 */
public interface BirthdayView {

	void showProgress();

	void hideProgress();

	void handleData(UserData userData);

	void enterNextActivity();
}
