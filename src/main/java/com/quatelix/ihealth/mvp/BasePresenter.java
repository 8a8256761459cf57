package com.quatelix.ihealth.mvp;

import android.content.Context;

/**
 * Base of the presenters: the context and the view they report to.
 */
public class BasePresenter<V> {

    protected Context context;
    protected V iView;

    public BasePresenter(Context context, V iView) {
        this.context = context;
        this.iView = iView;
    }

    /** Handles a health report's reply; presenters that send reports override it. */
    protected void handleReportResponse(String response) {
    }
}
