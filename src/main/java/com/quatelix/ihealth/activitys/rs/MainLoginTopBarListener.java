package com.quatelix.ihealth.activitys.rs;

import android.view.View;

import com.quatelix.ihealth.weiget.RsTopBar;

/**
 * Top bar of MainLoginActivity: the left icon closes the screen.
 */
class MainLoginTopBarListener implements RsTopBar.TopBarClickListener {
	final MainLoginActivity activity;

	MainLoginTopBarListener(MainLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTopBarLeftClick(View v) {
		activity.finish();
	}

	@Override
	public void onTopBarRightClick(View v) {
	}
}
