package com.quatelix.ihealth.activitys.rs;

import android.view.View;

import com.quatelix.ihealth.weiget.RsTopBar;

/**
 * Top bar of UserContainerActivity: the left icon closes this page only.
 */
class UserTopBarListener implements RsTopBar.TopBarClickListener {
	final UserContainerActivity activity;

	UserTopBarListener(UserContainerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTopBarLeftClick(View v) {
		activity.finishA();
	}

	@Override
	public void onTopBarRightClick(View v) {
	}
}
