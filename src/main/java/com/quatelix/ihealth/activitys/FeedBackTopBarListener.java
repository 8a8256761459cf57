package com.quatelix.ihealth.activitys;

import android.view.View;

import com.quatelix.ihealth.weiget.RsTopBar;

/**
 * Top bar of FeedBackActivity: the left icon closes the screen.
 */
class FeedBackTopBarListener implements RsTopBar.TopBarClickListener {
	final FeedBackActivity activity;

	FeedBackTopBarListener(FeedBackActivity activity) {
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
