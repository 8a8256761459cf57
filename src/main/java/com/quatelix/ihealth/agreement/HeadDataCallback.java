/*
 * Stores a channel's header-slide reply under "head_" plus the channel's type id, then passes the
 * same JSON to BaseDiscoFragment.parseHead.
 */
package com.quatelix.ihealth.agreement;

import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.base.ResponseData;
import com.quatelix.ihealth.utils.UserPrefs;

/** A channel's header slides: kept for the next start, and shown. */
class HeadDataCallback extends ResponseCallback {
    private final BaseDiscoFragment fragment;

    HeadDataCallback(BaseDiscoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(ResponseData data, String what) {
        // Saved before parsing, so the copy is written even when parseHead fails on the text.
        UserPrefs.saveDiscoNewsData("head_" + fragment.mTypeId, (String) data.getObject());
        fragment.parseHead((String) data.getObject());
    }
}
