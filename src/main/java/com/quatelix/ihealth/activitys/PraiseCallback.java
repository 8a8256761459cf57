/*
 * After a praise toggle, parses the server's NewsDetail reply and copies its praise count and
 * ispraise flag into DiscoNewsDetailActivity's field and views, then plays the shared bottom-bar
 * animation.
 */
package com.quatelix.ihealth.activitys;

import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.base.ResponseData;
import com.quatelix.ihealth.model.NewsDetail;
import com.quatelix.ihealth.utils.JsonUtils;

/** The praise toggle's reply: the box and the count follow the user's praise, with the bottom-bar animation. */
class PraiseCallback extends ResponseCallback {

    private final DiscoNewsDetailActivity activity;

    PraiseCallback(DiscoNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(ResponseData data, String what) {
        NewsDetail reply = JsonUtils.json2Bean((String) data.getObject(), NewsDetail.class);
        activity.praiseCount = reply.praise;
        activity.praiseNumView.setText(String.valueOf(activity.praiseCount));
        // Any ispraise value other than the FALSE constant, null included, counts as praised, so
        // an absent flag leaves the box checked.
        activity.praiseCheck.setChecked(!DiscoNewsDetailActivity.FALSE.equals(reply.ispraise));
        activity.praiseCheck.startAnimation(activity.bottomAnim);
    }
}
