/*
 * Maps a tapped period button on the step history screen to the key passed to
 * StepCountActivity2.changeFragment.
 */
package com.quatelix.ihealth.activitys.rs;

import com.quatelix.ihealth.weiget.RsGroupButtonView;

/**
 * Period buttons of StepCountActivity2: week, month, year, all.
 */
class StepCountGroupListener implements RsGroupButtonView.OnGroupBtnClickListener {
    /**
     * Must follow the button order; a position past 3 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] TYPES = {"week", "mon", "year", "all"};
    final StepCountActivity2 activity;

    StepCountGroupListener(StepCountActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupBtnClick(int position) {
        activity.changeFragment(TYPES[position]);
    }
}
