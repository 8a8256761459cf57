package com.quatelix.ihealth.agreement;

import android.os.Bundle;

import com.quatelix.ihealth.base.BaseFragment;

/** A news channel's tab: its header slides and its news list. */
public class DiscoItemFragment extends BaseDiscoFragment {

    public static BaseFragment instance(String typeId) {
        DiscoItemFragment fragment = new DiscoItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, typeId);
        fragment.setArguments(args);
        return fragment;
    }
}
