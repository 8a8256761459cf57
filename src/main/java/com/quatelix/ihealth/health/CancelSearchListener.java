package com.quatelix.ihealth.health;

import android.content.DialogInterface;

/**
 * Cancelling the progress of the scale search unbinds the scale service.
 */
class CancelSearchListener implements DialogInterface.OnCancelListener {
    final Weight2RsActivity activity;

    CancelSearchListener(Weight2RsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.bound) {
            activity.unbindService(activity.weightServiceConnection);
            activity.bound = false;
        }
    }
}
