/*
 * Applies TargetDialog answers to a SettingTargetActivity. A positive click parses the value into
 * targetSteps and shows it, while a negative click shows the parsed value without storing it.
 */
package com.quatelix.ihealth.activitys;

import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.weiget.TargetDialog;
import com.theme.ossist.R;

class StepTargetListener implements TargetDialog.OnPosNegClickListener {
	final SettingTargetActivity targetActivity;

	StepTargetListener(SettingTargetActivity settingTargetActivity) {
		this.targetActivity = settingTargetActivity;
	}

	@Override
	public void posClickListener(String value) {
		// Integer.valueOf throws NumberFormatException unless the dialog passes a decimal integer
		// string.
		targetActivity.targetSteps = Integer.valueOf(value);
		targetActivity.customStepsValue.setText(String.format(AppContext.getString(R.string.sport_step_custom_target),
				targetActivity.targetSteps));
	}

	@Override
	public void negClickListener(String value) {
		// The value is only displayed; targetSteps keeps its earlier count, which is what onStop
		// saves.
		int integer = Integer.parseInt(value);
		targetActivity.customStepsValue.setText(String.format(AppContext.getString(R.string.sport_step_custom_target),
				integer));
	}
}
