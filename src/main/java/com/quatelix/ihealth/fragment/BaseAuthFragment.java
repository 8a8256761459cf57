package com.quatelix.ihealth.fragment;

import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.mvp.BirthdayPresenter;

/**
 * Base of the profile pages: the flow that opened them ("from_register" or "from_mine", arg_param1) and the
 * field they edit (arg_param2).
 */
public abstract class BaseAuthFragment extends BaseFragment<BirthdayPresenter> {

    protected String mFromWhereType;
    protected String mUpdateType;
}
