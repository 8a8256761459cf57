package com.quatelix.ihealth.fragment;

import android.content.DialogInterface;

/**
 * "确定" of the leave-without-submitting dialog of the device test page: closes the page.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    final HealthDeviceTestFragment fragment;

    ExitConfirmListener(HealthDeviceTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.getActivity().finish();
    }
}
