package com.quatelix.ihealth.health;

import android.content.DialogInterface;

/**
 * Cancelling the progress while linked to the SHHC scale drops the link.
 */
class CancelProgressListener implements DialogInterface.OnCancelListener {
    final Weight2RsActivity activity;

    CancelProgressListener(Weight2RsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.disconnect();
    }
}
