package com.quatelix.ihealth.mvp;

import android.content.Context;

import com.quatelix.ihealth.mvp.view.DiscoView;
import com.quatelix.ihealth.utils.NetworkUtils;

/**
 * The discovery tab's presenter.
 */
public class DiscoPresenter extends BasePresenter<DiscoView> {

	public DiscoPresenter(Context context, DiscoView iView) {
		super(context, iView);
	}

	/** The settings the tab links to: whether the network is on (the banner opens the system settings when not). */
	public void getDiscoSettingData() {
		iView.handleData(NetworkUtils.isNetworkConnected(context));
	}
}
