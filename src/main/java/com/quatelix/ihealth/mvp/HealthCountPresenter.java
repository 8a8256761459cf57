package com.quatelix.ihealth.mvp;

import android.content.Context;

import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.model.rs.HealthCountAllData;
import com.quatelix.ihealth.mvp.view.HealthCountView;
import com.quatelix.ihealth.utils.ToastUtils2;

import java.util.ArrayList;

/**
 * Loads a kind's statistics: the chart points of a date type ("week", "mon", "year") or one page
 * (from "1", 10 a page) of the all list ("all").
 */
public class HealthCountPresenter extends BasePresenter<HealthCountView> {

	public HealthCountPresenter(Context context, HealthCountView iView) {
		super(context, iView);
	}

	/** The first load, with the progress shown. */
	public void initData(String page, String dateType, String healthType) {
		iView.showProgress();
		getDataFromServer(page, dateType, healthType);
	}

	public void getDataFromServer(String page, String dateType, String healthType) {
		ApiClient.getHealthCountData(page, dateType, healthType, new ResponseCallback<HealthCountAllData>() {
			@Override
			public void onSuccess(HealthCountAllData data) {
				iView.hideProgress();
				iView.handleData(data.list != null ? data.list : new ArrayList<HealthCountAllData.HealthCountData>());
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				iView.hideProgress();
				ToastUtils2.showShortToast(context, strMsg);
			}
		});
	}
}
