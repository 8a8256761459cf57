/*
 * Maps a tapped period button's index to the period key HealthCountActivity.changeFragment
 * expects.
 */
package com.quatelix.ihealth.activitys.rs;

import com.quatelix.ihealth.weiget.RsGroupButtonView;

/**
 * Period buttons of HealthCountActivity: week, month, year, all.
 */
class HealthCountGroupListener implements RsGroupButtonView.OnGroupBtnClickListener {
    /**
     * Must follow the button order; a position past 3 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] TYPES = {"week", "mon", "year", "all"};
    final HealthCountActivity activity;

    HealthCountGroupListener(HealthCountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupBtnClick(int position) {
        activity.changeFragment(TYPES[position]);
    }
}
