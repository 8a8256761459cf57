package com.quatelix.ihealth.activitys;

import com.quatelix.discovery.activity.RsWebActivity;

/** Shows the web page of the extra "value_url" (a banner's link). Top-left goes back. */
public class DiscoveryWebviewActivity extends RsWebActivity {

	@Override
	public void initData() {
		webView.loadUrl(getIntent().getStringExtra("value_url"));
	}
}
