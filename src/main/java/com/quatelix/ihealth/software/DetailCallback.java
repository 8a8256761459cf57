package com.quatelix.ihealth.software;

import com.quatelix.ihealth.base.ResponseCallback;

/** The app detail's reply, handed to its screen. */
class DetailCallback extends ResponseCallback {
    private final AppDetailsActivity2 activity;

    DetailCallback(AppDetailsActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        activity.loadDetail(json);
    }
}
