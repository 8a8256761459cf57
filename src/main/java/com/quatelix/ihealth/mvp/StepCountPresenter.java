/*
 * Fetches step summaries through ApiClient for the StepCountView. initData is the first load and
 * shows progress; getDataFromServer alone serves later pages or reloads without showing progress
 * again.
 */
package com.quatelix.ihealth.mvp;

import android.content.Context;

import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.model.rs.SportSummary;
import com.quatelix.ihealth.mvp.view.StepCountView;
import com.quatelix.ihealth.utils.ToastUtils2;

/**
 * Loads one page of the step history of a period type ("week", "mon", "year" or "all").
 */
public class StepCountPresenter extends BasePresenter<StepCountView> {

    public StepCountPresenter(Context context, StepCountView iView) {
        super(context, iView);
    }

    /** The first load, with the progress shown. */
    public void initData(String pageIndex, String type) {
        iView.showProgress();
        getDataFromServer(pageIndex, type);
    }

    public void getDataFromServer(String pageIndex, String type) {
        // Each reply hides the progress, even when this call did not show it; a success passes the
        // summary on as received, and a failure toasts the server's message.
        ApiClient.getStepSummary(pageIndex, type, new ResponseCallback<SportSummary>() {
            @Override
            public void onSuccess(SportSummary summary) {
                iView.hideProgress();
                iView.handleData(summary);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                iView.hideProgress();
                ToastUtils2.showShortToast(context, strMsg);
            }
        });
    }
}
