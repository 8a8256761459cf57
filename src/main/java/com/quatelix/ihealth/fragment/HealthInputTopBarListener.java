package com.quatelix.ihealth.fragment;

import android.view.View;

import com.quatelix.ihealth.weiget.RsTopBar;

/**
 * Top bar of the manual entry page (HealthInputDataFragment): the left icon closes its screen.
 */
class HealthInputTopBarListener implements RsTopBar.TopBarClickListener {
	final HealthInputDataFragment fragment;

	HealthInputTopBarListener(HealthInputDataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTopBarLeftClick(View v) {
		fragment.finish();
	}

	@Override
	public void onTopBarRightClick(View v) {
	}
}
