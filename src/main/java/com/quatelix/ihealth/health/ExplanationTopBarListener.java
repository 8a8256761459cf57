/*
 * Acts directly on the activity it was built with; only the left click does anything, and the
 * right-click callback is empty.
 */
package com.quatelix.ihealth.health;

import android.view.View;

import com.quatelix.ihealth.weiget.RsTopBar;

/**
 * Top bar of HealthMedicalExplanationActivity2: the left icon closes the screen.
 */
class ExplanationTopBarListener implements RsTopBar.TopBarClickListener {
	final HealthMedicalExplanationActivity2 activity;

	ExplanationTopBarListener(HealthMedicalExplanationActivity2 activity) {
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
