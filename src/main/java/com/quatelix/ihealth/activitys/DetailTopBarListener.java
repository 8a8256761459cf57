package com.quatelix.ihealth.activitys;

import android.view.View;

import com.quatelix.ihealth.weiget.RsTopBar;

/** The detail screen's top bar: back and share are handled by the screen's onClick. */
class DetailTopBarListener implements RsTopBar.TopBarClickListener {

    private final DiscoNewsDetailActivity activity;

    DetailTopBarListener(DiscoNewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTopBarLeftClick(View v) {
        activity.onClick(v);
    }

    @Override
    public void onTopBarRightClick(View v) {
        activity.onClick(v);
    }
}
