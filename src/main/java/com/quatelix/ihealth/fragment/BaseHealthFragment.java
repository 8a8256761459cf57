package com.quatelix.ihealth.fragment;

import com.quatelix.ihealth.activitys.rs.HealthContainerActivity;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.mvp.ReportPresenter;
import com.quatelix.ihealth.mvp.view.HealthInputView;

/**
 * A test page inside HealthContainerActivity: it reports its reading through a ReportPresenter and takes the
 * container's back key.
 */
public abstract class BaseHealthFragment extends BaseFragment<ReportPresenter>
        implements HealthInputView, HealthContainerActivity.OnRsBackPressedListener {
}
