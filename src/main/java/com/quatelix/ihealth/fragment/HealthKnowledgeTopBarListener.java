package com.quatelix.ihealth.fragment;

import android.view.View;

import com.quatelix.ihealth.weiget.RsTopBar;

/**
 * Top bar of the knowledge page (HealthKnowledgeDetailFragment): the left icon closes its screen.
 */
class HealthKnowledgeTopBarListener implements RsTopBar.TopBarClickListener {
	final HealthKnowledgeDetailFragment fragment;

	HealthKnowledgeTopBarListener(HealthKnowledgeDetailFragment fragment) {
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
