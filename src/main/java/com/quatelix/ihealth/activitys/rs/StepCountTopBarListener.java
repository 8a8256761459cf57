/*
 * Routes the step history screen's top-bar taps: only the left icon acts, finishing the activity.
 */
package com.quatelix.ihealth.activitys.rs;

import android.view.View;

import com.quatelix.ihealth.weiget.RsTopBar;

/**
 * Top bar of StepCountActivity2: the left icon closes the screen.
 */
class StepCountTopBarListener implements RsTopBar.TopBarClickListener {
    final StepCountActivity2 activity;

    StepCountTopBarListener(StepCountActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onTopBarLeftClick(View v) {
        activity.finish();
    }

    /**
     * Empty, so a right icon on this bar does nothing.
     */
    @Override
    public void onTopBarRightClick(View v) {
    }
}
