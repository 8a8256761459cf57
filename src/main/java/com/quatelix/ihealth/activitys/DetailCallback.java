/*
 * Hands the raw JSON of a news-detail reply to DiscoNewsDetailActivity.parseDetail, which does the
 * parsing and display.
 */
package com.quatelix.ihealth.activitys;

import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.base.ResponseData;

/** The news detail reply: shown by the detail screen. */
class DetailCallback extends ResponseCallback {

    private final DiscoNewsDetailActivity activity;

    DetailCallback(DiscoNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(ResponseData data, String what) {
        // The reply object is read as a String; a reply of any other type would fail this cast.
        activity.parseDetail((String) data.getObject());
    }
}
