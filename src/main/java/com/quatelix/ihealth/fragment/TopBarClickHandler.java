package com.quatelix.ihealth.fragment;

import android.view.View;

import com.quatelix.ihealth.weiget.RsTopBar;

/**
 * Top bar of the device test page: the left icon leaves as the back key does.
 */
class TopBarClickHandler implements RsTopBar.TopBarClickListener {
    final HealthDeviceTestFragment fragment;

    TopBarClickHandler(HealthDeviceTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTopBarLeftClick(View v) {
        fragment.onRsBackPrressed();
    }

    @Override
    public void onTopBarRightClick(View v) {
    }
}
