package com.quatelix.ihealth.activitys;

import android.view.View;

import com.quatelix.ihealth.weiget.RsTopBar;

/**
 * Top bar of SettingTargetActivity: the left icon closes the screen.
 */
class SettingTopBarListener implements RsTopBar.TopBarClickListener {
	final SettingTargetActivity activity;

	SettingTopBarListener(SettingTargetActivity activity) {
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
