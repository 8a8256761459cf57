/*
 * Hosts one of five health pages as a single fragment, chosen by a HealthPageType enum carried in
 * the launching intent. startA puts the caller's bundle under "arg_param1" and the enum under
 * HEALTH_PAGE_TYPE. initData reads both back. initFragment then switches on the type and adds the
 * matching fragment to R.id.container, passing the bundle to that fragment's instance factory. A
 * hosted fragment can take over the back key by registering an OnRsBackPressedListener.
 */
package com.quatelix.ihealth.activitys.rs;

import android.content.Intent;
import android.os.Bundle;

import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.fragment.HealthDetailFragment;
import com.quatelix.ihealth.fragment.HealthDeviceTestFragment;
import com.quatelix.ihealth.fragment.HealthInputDataFragment;
import com.quatelix.ihealth.fragment.HealthKnowledgeDetailFragment;
import com.quatelix.ihealth.fragment.WeightTestFragment;
import com.quatelix.ihealth.utils.AppContext;
import com.theme.ossist.R;

public class HealthContainerActivity extends RsBaseActivity {

	/**
	 * Tag that the hosted fragment is added under in the container.
	 */
	private static final String TAG = "HEALTH_FLAG_TAG";
	private static final String HEALTH_PAGE_TYPE = "health_page_type";

	private HealthPageType pageType;
	private Bundle pageArgs;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_health_intput_data);
	}

	@Override
	public void initData() {
		pageType = (HealthPageType) getIntent().getSerializableExtra(HEALTH_PAGE_TYPE);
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
		// After a restore the fragment manager re-creates the fragment that was already added, so
		// adding only on a fresh start keeps a second copy from stacking on top.
		if (savedInstanceState == null) {
			BaseFragment fragment = null;
			// Reads pageType set by initData, so initData must have run before this method.
			switch (pageType) {
				case HEALTH_INPUT_DATA_FRAGMENT: {
					fragment = HealthInputDataFragment.instance(pageArgs);
					break;
				}
				case HEALTH_DETAIL_FRAGMENT: {
					fragment = HealthDetailFragment.instance(pageArgs);
					break;
				}
				case HEALTH_DEVICE_TEST_FRAGMENT: {
					fragment = HealthDeviceTestFragment.instance(pageArgs);
					break;
				}
				case HEALTH_DEVICE_TEST_WEIGHT_FRAGMENT:{
					fragment = WeightTestFragment.instance(pageArgs);
					break;
				}
				case HEALTH_KNOWLEDGE_DETAIL_FRAGMENT:{
					fragment = HealthKnowledgeDetailFragment.instance(pageArgs);
					break;
				}
			}
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment, TAG).commit();
		}
	}

	public static void startA(Bundle bundle, HealthPageType pageType) {
		Intent intent = new Intent(AppContext.getContext(), HealthContainerActivity.class);
		// With CLEAR_TOP, if a HealthContainerActivity is already in the task, the activities
		// above it are closed. Because no single-top flag is set, that instance is also finished
		// and re-created with the new extras.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("arg_param1", bundle);
		intent.putExtra(HEALTH_PAGE_TYPE, pageType);
		AppContext.startActivity(intent);
	}

	public enum HealthPageType {
		HEALTH_INPUT_DATA_FRAGMENT,
		HEALTH_DETAIL_FRAGMENT,
		HEALTH_DEVICE_TEST_FRAGMENT,
		HEALTH_DEVICE_TEST_WEIGHT_FRAGMENT,
		HEALTH_KNOWLEDGE_DETAIL_FRAGMENT
	}

	public interface OnRsBackPressedListener {
		void onRsBackPrressed();
	}

	/**
	 * Public, and kept until it is replaced. While it is non-null, every back press goes only to
	 * the listener and the default back handling is skipped entirely.
	 */
	public OnRsBackPressedListener listener;
	@Override
	public void onBackPressed() {
		if (listener != null) {
			listener.onRsBackPrressed();
		} else {
			super.onBackPressed();
		}
	}

	public void setOnRsBackPressedListener(OnRsBackPressedListener listener) {
		this.listener = listener;
	}

}
