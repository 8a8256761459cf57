package com.quatelix.discovery.activity;

import android.os.Bundle;

import com.quatelix.ihealth.activitys.DiscoNewsDetailActivity;

/**
 * A feed entry that is a news item: the app's news detail (praise, collect, share) for the extras "cid"
 * (the news id) and "url" (its page).
 */
public class RsNewsDetailActivity extends DiscoNewsDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(NEWS_ID, getIntent().getStringExtra("cid"));
		getIntent().putExtra(CONTENT_URL, getIntent().getStringExtra("url"));
		super.onCreate(savedInstanceState);
	}
}
