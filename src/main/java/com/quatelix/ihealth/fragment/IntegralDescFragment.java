/*
 * Shows a score passed in the fragment's arguments on the integral description screen. The string
 * under "arg_param1" is read in onCreate, kept in param and written into scoreView in initData.
 * The top bar's back action finishes the hosting activity.
 */
package com.quatelix.ihealth.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.mvp.IntegralPresenter;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.quatelix.ihealth.weiget.RsTopBar.OnTopBarClickListener;
import com.theme.ossist.R;

public class IntegralDescFragment extends BaseFragment<IntegralPresenter> {

    @ViewInject(R.id.top_bar_integral_desc_mine)
    RsTopBar topBar;
    @ViewInject(R.id.tv_current_score_integral_desc)
    TextView scoreView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when no arguments were set, and scoreView then shows null as its text.
            param = getArguments().getString("arg_param1");
        }
    }

	@Override
	protected View onCreateView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_mine_integral_desc, null);
		return rootView;
	}

	@Override
	protected void initView() {

	}

    private String param;

	@Override
	protected void initData() {
        // Runs after onCreate has read the argument, so param already holds the value passed to
        // instance.
        scoreView.setText(param);
	}

	@Override
	protected void initListener() {
		topBar.setOnTopBarClickListener(new OnTopBarClickListener() {

			@Override
			public void onRightRemark() {

			}

			@Override
			public void onLeftMark() {

			}

			@Override
			public void onBack() {
				getActivity().finish();
			}
		});
	}

    /**
     * Attaches args so onCreate can read "arg_param1" from them; build fragments through this
     * method rather than the constructor.
     */
    public static BaseFragment instance(Bundle args) {
        IntegralDescFragment fragment = new IntegralDescFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
