/*
 * DiscoPresenter's view; handleData receives whether the network is connected.
 */
package com.quatelix.ihealth.mvp.view;

public interface DiscoView {

	void showProgress();

	void hideProgress();

	void handleData(Object data);
}
