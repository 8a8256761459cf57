package com.quatelix.ihealth.activitys;

import android.view.View;

import com.quatelix.ihealth.weiget.RsTopBar;

/**
 * Top bar of AboutIhealthActivity: the left icon closes the screen.
 */
class AboutTopBarListener implements RsTopBar.TopBarClickListener {
	final AboutIhealthActivity activity;

	AboutTopBarListener(AboutIhealthActivity activity) {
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
