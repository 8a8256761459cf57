package com.quatelix.ihealth.agreement;

import android.view.View;

/** The mall's retry text: loads the page again. */
class MallRetryListener implements View.OnClickListener {
    private final DiscoMallFragment fragment;

    MallRetryListener(DiscoMallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadHeadData();
    }
}
