/*
 * Opens MineDevContainerActivity's device-list page with the health screen's type in the bundle,
 * started through its static startA rather than from the activity's own context.
 */
package com.quatelix.ihealth.activitys.rs;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * "确定" of HealthCountActivity's no-device prompt: opens the devices of the screen's kind.
 */
class HealthCountDialogListener implements DialogInterface.OnClickListener {
    final HealthCountActivity activity;

    HealthCountDialogListener(HealthCountActivity activity) {
        this.activity = activity;
    }

    /**
     * which is never read, so any dialog button given this listener opens the page.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putString("arg_param1", activity.healthType);
        MineDevContainerActivity.startA(bundle, MineDevContainerActivity.MineDevPageType.MINE_MY_DIVECE_FRAGMENT);
    }
}
