package com.quatelix.ihealth.fragment;

import android.view.View;

import com.quatelix.ihealth.weiget.RsTopBar;

/**
 * Top bar of the weight test page: the left icon leaves, asking first when a result is unsubmitted.
 */
class WeightTopBarClickHandler implements RsTopBar.TopBarClickListener {
    final WeightTestFragment fragment;

    WeightTopBarClickHandler(WeightTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTopBarLeftClick(View v) {
        fragment.confirmExit();
    }

    @Override
    public void onTopBarRightClick(View v) {
    }
}
