/*
 * Inflates activity_rs_web, creates the web view in code inside its container frame, loads the
 * extra "url" into it and makes the top bar's left button close the screen. Subclasses set their
 * title in initData before calling super, which relies on initView having already set topBar and
 * webView.
 */
package com.quatelix.discovery.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.quatelix.ihealth.weiget.RsWebView;
import com.theme.ossist.R;

/** A feed entry that is a plain web page: shows the page of the extra "url". Top-left goes back. */
public class RsWebActivity extends RsBaseActivity {

	protected RsTopBar topBar;
	protected RsWebView webView;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_rs_web);
	}

	@Override
	public void initView() {
		topBar = (RsTopBar) findViewById(R.id.top_bar);
		// The web view is not in the layout; it is created here and added to fl_web_container.
		webView = new RsWebView(this);
		((FrameLayout) findViewById(R.id.fl_web_container)).addView(webView);
	}

	@Override
	public void initData() {
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void initListener() {
		topBar.setOnTopBarClickListener(new RsTopBar.TopBarClickListener() {
			@Override
			public void onTopBarLeftClick(View v) {
				finish();
			}

			@Override
			public void onTopBarRightClick(View v) {
			}
		});
	}
}
