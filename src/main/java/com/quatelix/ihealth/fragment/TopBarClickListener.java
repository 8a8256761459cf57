package com.quatelix.ihealth.fragment;

import android.view.View;

import com.quatelix.ihealth.weiget.RsTopBar;

/**
 * Top bar of the detail page (HealthDetailFragment): the left icon closes its screen.
 */
class TopBarClickListener implements RsTopBar.TopBarClickListener {
	final HealthDetailFragment fragment;

	TopBarClickListener(HealthDetailFragment fragment) {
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
