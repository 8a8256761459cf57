/*
 * Fetches the rank through ApiClient and hands it to the LatestRankView, with the view's progress
 * shown from the request until either reply arrives.
 */
package com.quatelix.ihealth.mvp;

import android.content.Context;

import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.model.rs.RankData;
import com.quatelix.ihealth.mvp.view.LatestRankView;
import com.quatelix.ihealth.utils.ToastUtils2;

/**
 * Loads the latest rank (users ranked by yesterday's steps) for the rank page.
 */
public class IntegralPresenter extends BasePresenter<LatestRankView> {

	public IntegralPresenter(Context context, LatestRankView iView) {
		super(context, iView);
	}

	/**
	 * Progress shows before the request and each reply hides it, so a failure still clears it; it
	 * then toasts the server's message and leaves the view's data as it was.
	 */
	public void getDataFromSever() {
		iView.showProgress();
		ApiClient.getRankData(new ResponseCallback<RankData>() {
			@Override
			public void onSuccess(RankData rankData) {
				iView.hideProgress();
				iView.handleData(rankData);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				iView.hideProgress();
				ToastUtils2.showShortToast(context, strMsg);
			}
		});
	}
}
