package com.quatelix.ihealth.fragment;

import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.mvp.BirthdayPresenter;
import com.quatelix.ihealth.mvp.view.BirthdayView;

/**
 * Base of the login and register pages, which report to a BirthdayPresenter.
 */
public abstract class BaseRegisterFragment extends BaseFragment<BirthdayPresenter> implements BirthdayView {
}
