package com.quatelix.ihealth.activitys.rs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quatelix.ihealth.fragment.HealthAllCountFragment;
import com.quatelix.ihealth.fragment.HealthCountFragment;
import com.quatelix.ihealth.fragment.StepCountFragment;
import com.quatelix.ihealth.fragment.StepCountListFragment;

/**
 * The four period pages (week, month, year, all) of the step history, or of a health type's history when
 * made for HealthCountActivity.
 */
class StepCountPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TYPES = {"week", "mon", "year", "all"};
    /** Set for the health history: its health type is read when a page is made. */
    private final HealthCountActivity healthActivity;

    StepCountPagerAdapter(StepCountActivity2 activity, FragmentManager fm) {
        super(fm);
        healthActivity = null;
    }

    StepCountPagerAdapter(HealthCountActivity activity, FragmentManager fm) {
        super(fm);
        healthActivity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putString("arg_param1", TYPES[position]);
        Fragment fragment;
        if (healthActivity != null) {
            args.putString("arg_param2", healthActivity.healthType);
            fragment = position == 3 ? new HealthAllCountFragment() : new HealthCountFragment();
        } else if (position == 3) {
            return StepCountListFragment.instance(TYPES[position]);
        } else {
            fragment = new StepCountFragment();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return TYPES.length;
    }
}
