/*
 * Hosts one of five "mine" pages as a single fragment, chosen by a MinePageType carried in the
 * launching intent. startA stores the caller's bundle under "arg_param1" together with the type,
 * and initData reads both back. initFragment adds the matching fragment, built with that bundle.
 * The activity reuses the health input-data layout, which supplies R.id.container.
 */
package com.quatelix.ihealth.activitys.rs;

import android.content.Intent;
import android.os.Bundle;

import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.fragment.IntegralDescFragment;
import com.quatelix.ihealth.fragment.LatestRankFragment;
import com.quatelix.ihealth.fragment.ModifyPwdFragment;
import com.quatelix.ihealth.fragment.PersonalInfoFragment;
import com.quatelix.ihealth.fragment.SettingFragment;
import com.quatelix.ihealth.utils.AppContext;
import com.theme.ossist.R;

public class MineContainerActivity extends RsBaseActivity {

	/**
	 * Same tag string that HealthContainerActivity uses. Each activity has its own fragment
	 * manager, so the two do not collide.
	 */
	private static final String TAG = "HEALTH_FLAG_TAG";
	private static final String MINE_PAGE_TYPE = "mine_page_type";

	private MinePageType pageType;
	private Bundle pageArgs;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_health_intput_data);
	}

	@Override
	public void initData() {
		pageType = (MinePageType) getIntent().getSerializableExtra(MINE_PAGE_TYPE );
		pageArgs = getIntent().getBundleExtra("arg_param1");
	}

	@Override
	public void initView() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initFragment(Bundle savedInstanceState) {
		super.initFragment(savedInstanceState);
		// Adds only on a fresh start. On a restore, the fragment manager re-creates the fragment
		// that was already added.
		if (savedInstanceState == null) {
			BaseFragment fragment = null;
			// Reads pageType set in initData, which must run before this method.
			switch (pageType) {
				case MINE_PERSONAL_DATA_FRAGMENT: {
					fragment = PersonalInfoFragment.instance(pageArgs);
					break;
				}
				case MINE_SETTING_FRAGMENT: {
					fragment = SettingFragment.instance(pageArgs);
					break;
				}
				case MINE_FIX_PWD_FRAGMENT:{
					fragment = ModifyPwdFragment.instance(pageArgs);
					break;
				}
				case MINE_LATEST_RANK_FRAMENT:{
					fragment = LatestRankFragment.instance(pageArgs);
					break;
				}
				case MINE_INTEGRAL_DESC_FRAGMENT:{
					fragment = IntegralDescFragment.instance(pageArgs);
					break;
				}
			}
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment, TAG).commit();
		}
	}

	/**
	 * Unlike HealthContainerActivity.startA, no intent flags are set here.
	 */
	public static void startA(Bundle bundle, MinePageType pageType) {
		Intent intent = new Intent(AppContext.getContext(), MineContainerActivity.class);
		intent.putExtra("arg_param1", bundle);
		intent.putExtra(MINE_PAGE_TYPE, pageType);
		AppContext.startActivity(intent);
	}

	public enum MinePageType {
		MINE_PERSONAL_DATA_FRAGMENT,
		MINE_SETTING_FRAGMENT,
		MINE_FIX_PWD_FRAGMENT,
		MINE_LATEST_RANK_FRAMENT,
		MINE_INTEGRAL_DESC_FRAGMENT
	}

}
