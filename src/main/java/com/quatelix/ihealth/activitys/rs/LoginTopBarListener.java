package com.quatelix.ihealth.activitys.rs;

import android.view.View;

import com.quatelix.ihealth.weiget.RsTopBar;

/**
 * Top bar of LoginContainerActivity: the left icon closes the screen.
 */
class LoginTopBarListener implements RsTopBar.TopBarClickListener {
	final LoginContainerActivity activity;

	LoginTopBarListener(LoginContainerActivity activity) {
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
