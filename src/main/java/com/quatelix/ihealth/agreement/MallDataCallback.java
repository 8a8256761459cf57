package com.quatelix.ihealth.agreement;

import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.base.ResponseData;
import com.quatelix.ihealth.utils.UserPrefs;

/** The mall page: kept for the next start and shown; when it can't be had and nothing shows, the retry text shows. */
class MallDataCallback extends ResponseCallback {
    private final DiscoMallFragment fragment;

    MallDataCallback(DiscoMallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(ResponseData data, String what) {
        UserPrefs.saveDiscoNewsData(fragment.mTypeId, (String) data.getObject());
        fragment.parseMall((String) data.getObject());
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        if (fragment.container.getChildCount() == 0) {
            fragment.container.addView(fragment.mEmptyView);
        }
    }
}
