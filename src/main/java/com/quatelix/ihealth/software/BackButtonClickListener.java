/*
 * Closes the detail screen when its title-bar back button is tapped, by finishing the activity
 * passed in at construction.
 */
package com.quatelix.ihealth.software;

import android.view.View;

/** The detail screen's title-bar back button. */
class BackButtonClickListener implements View.OnClickListener {
    private final AppDetailsActivity2 activity;

    BackButtonClickListener(AppDetailsActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
