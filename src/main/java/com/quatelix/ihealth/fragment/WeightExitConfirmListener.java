package com.quatelix.ihealth.fragment;

import android.content.DialogInterface;

/**
 * "确定" of the leave-without-submitting dialog of the weight test page: closes the page.
 */
class WeightExitConfirmListener implements DialogInterface.OnClickListener {
    final WeightTestFragment fragment;

    WeightExitConfirmListener(WeightTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.getActivity().finish();
    }
}
