/*
 * Two independent requests back the health tab: getAdData feeds the banner slides and
 * getDataFromServer the reading tiles, and each passes its list on to the MainHealthView. Only the
 * readings request shows progress and toasts a failure.
 */
package com.quatelix.ihealth.mvp;

import android.content.Context;

import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.model.DiscoHeadBean;
import com.quatelix.ihealth.model.rs.MainHealthAllData;
import com.quatelix.ihealth.model.rs.report.HealthReportItem;
import com.quatelix.ihealth.mvp.view.MainHealthView;
import com.quatelix.ihealth.utils.ToastUtils2;

import java.util.ArrayList;

/**
 * Loads the health tab: its ad banner, and the user's latest reading of each kind.
 */
public class MainHealthPresenter extends BasePresenter<MainHealthView> {

	public MainHealthPresenter(Context context, MainHealthView iView) {
		super(context, iView);
	}

	public void getAdData() {
		ApiClient.getHealthAdData(new ResponseCallback<DiscoHeadBean>() {
			@Override
			public void onSuccess(DiscoHeadBean head) {
				// A reply with no slides gives the view an empty list, so the banner never
				// receives null.
				iView.handleAdData(head.slidelist != null ? head.slidelist : new ArrayList<DiscoHeadBean>());
			}
		});
	}

	public void getDataFromServer() {
		iView.showProgress();
		ApiClient.getHealthData(new ResponseCallback<MainHealthAllData>() {
			@Override
			public void onSuccess(MainHealthAllData data) {
				iView.hideProgress();
				// Only the per-kind list is passed on; a reply without one gives the tiles an
				// empty list.
				iView.handleData(data.list != null ? data.list : new ArrayList<HealthReportItem>());
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				iView.hideProgress();
				ToastUtils2.showShortToast(context, strMsg);
			}
		});
	}
}
