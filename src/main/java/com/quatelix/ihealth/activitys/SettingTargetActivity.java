/*
 * Lets the user pick either a base daily step goal or a custom one. The choice flag and the step
 * count are kept in UserPrefs, and initData restores them to the checkboxes and colours. A base
 * click saves 10000 at once, while a custom click opens TargetDialog, whose StepTargetListener
 * writes the chosen value into targetSteps. onStop saves targetSteps, so a dialog value reaches
 * UserPrefs when the screen stops.
 */
package com.quatelix.ihealth.activitys;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.quatelix.ihealth.weiget.TargetDialog;
import com.theme.ossist.R;

/**
 * 设置目标
 */
public class SettingTargetActivity extends RsBaseActivity {

	@ViewInject(R.id.top_bar_mine_set_target)
	RsTopBar topBar;
	@ViewInject(R.id.tv_base_steps)
	TextView baseStepsText;
	@ViewInject(R.id.tv_custom_steps)
	TextView customStepsText;

	private RelativeLayout baseStepsLayout, customStepsLayout;
	private CheckBox baseStepsCheck, customStepsCheck;
	/**
	 * Read from UserPrefs when the instance is created, then changed by clicks and by
	 * StepTargetListener, which is why it is package-private.
	 */
	int targetSteps = UserPrefs.getTargetSteps();//已保存的目标步数
	/**
	 * Looked up by the same id as customStepsText; package-private so StepTargetListener can
	 * update it.
	 */
	TextView customStepsValue;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_mine_settingtarget);
	}

	@Override
	public void initView() {
		baseStepsLayout = (RelativeLayout) findViewById(R.id.rl_base_steps); //基础步数
		customStepsLayout = (RelativeLayout) findViewById(R.id.rl_custom_steps); //自定义步数
		baseStepsCheck = (CheckBox) findViewById(R.id.cb_base_steps);
		customStepsCheck = (CheckBox) findViewById(R.id.cb_custom_steps);
		customStepsValue = (TextView) findViewById(R.id.tv_custom_steps);
	}

	@Override
	public void initData() {
		// The format string takes the saved count, e.g. 8000, so the custom row shows it even
		// while the base goal is active.
		customStepsValue.setText(String.format(AppContext.getString(R.string.sport_step_custom_target), targetSteps));

		if (!UserPrefs.getIsCustomTargetSteps()) {
			baseStepsText.setTextColor(AppContext.getColor(R.color.topbar_start_color));
			baseStepsCheck.setChecked(true);
			customStepsText.setTextColor(AppContext.getColor(R.color.hint_font_text_color));
			customStepsCheck.setChecked(false);
		} else {
			customStepsText.setTextColor(AppContext.getColor(R.color.topbar_start_color));
			customStepsCheck.setChecked(true);
			baseStepsText.setTextColor(AppContext.getColor(R.color.hint_font_text_color));
			baseStepsCheck.setChecked(false);
		}
	}

	@Override
	public void initListener() {
		baseStepsLayout.setOnClickListener(this);
		customStepsLayout.setOnClickListener(this);
		topBar.setOnTopBarClickListener(new SettingTopBarListener(this));
	}

	@Override
	public void onClick(View v) {
		// Both boxes are cleared first, so only the clicked row ends up checked.
		clearChecks();
		switch (v.getId()) {
			case R.id.rl_base_steps:
				baseStepsCheck.setChecked(true);
				baseStepsText.setTextColor(AppContext.getColor(R.color.topbar_start_color));
				customStepsText.setTextColor(AppContext.getColor(R.color.hint_font_text_color));
				UserPrefs.saveIsCustomTargetSteps(false);

				// The base goal is fixed at 10000 and saved at once, replacing any custom count.
				targetSteps = 10000;
				UserPrefs.saveTargetSteps(targetSteps);
				break;

			case R.id.rl_custom_steps:
				customStepsCheck.setChecked(true);
				customStepsText.setTextColor(AppContext.getColor(R.color.topbar_start_color));
				baseStepsText.setTextColor(AppContext.getColor(R.color.hint_font_text_color));
				// The custom flag is saved before the dialog is answered; the count changes only
				// if its positive button is pressed.
				UserPrefs.saveIsCustomTargetSteps(true);
				TargetDialog dialog = new TargetDialog(this.mActivity, targetSteps);
				dialog.show();
				dialog.setOnPosNegClickListener(new StepTargetListener(this));
				break;
		}
	}

	private void clearChecks() {
		baseStepsCheck.setChecked(false);
		customStepsCheck.setChecked(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves whatever targetSteps holds when the screen stops, including a value set through
		// the dialog.
		UserPrefs.saveTargetSteps(targetSteps);
	}
}
