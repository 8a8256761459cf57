package com.quatelix.discovery.activity;

/** A feed entry that is an app: shows the app's page (extra "url") under the title 应用详情. */
public class RsAppDetailActivity extends RsWebActivity {

	@Override
	public void initData() {
		topBar.setCenterText("应用详情");
		super.initData();
	}
}
