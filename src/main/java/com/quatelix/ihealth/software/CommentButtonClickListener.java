package com.quatelix.ihealth.software;

import android.view.View;

/** The detail screen's title-bar back button. */
class CommentButtonClickListener implements View.OnClickListener {
    private final AppDetailsActivity2 activity;

    CommentButtonClickListener(AppDetailsActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
