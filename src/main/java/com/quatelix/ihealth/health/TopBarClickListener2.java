package com.quatelix.ihealth.health;

import android.view.View;

import com.quatelix.ihealth.weiget.RsTopBar;

/**
 * Top bar of the scale page: the left icon closes it.
 */
class TopBarClickListener2 implements RsTopBar.TopBarClickListener {
    final Weight2RsActivity activity;

    TopBarClickListener2(Weight2RsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTopBarLeftClick(View v) {
        activity.finish();
    }

    @Override
    public void onTopBarRightClick(View v) {
    }
}
