package com.quatelix.ihealth.mvp;

import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.utils.ToastUtils2;

/**
 * Reply of a health report: the progress shows while it is sent; the reply body goes to the
 * presenter, a refusal or network failure to a toast.
 */
public class ReportCallback extends ResponseCallback {
	private final ReportPresenter presenter;

	public ReportCallback(ReportPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onPreExecute(String what) {
		presenter.iView.showProgress();
	}

	@Override
	public void onSuccess(Object body) {
		presenter.iView.hideProgress();
		presenter.handleReportResponse((String) body);
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		presenter.iView.hideProgress();
		ToastUtils2.showShortToast(presenter.context, strMsg);
	}
}
