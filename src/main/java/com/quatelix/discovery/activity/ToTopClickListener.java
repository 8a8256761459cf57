package com.quatelix.discovery.activity;

import android.view.View;

/** The to-top button: scrolls the feed back to its first entry. */
class ToTopClickListener implements View.OnClickListener {

	private final RsStaggeredListActivity activity;

	ToTopClickListener(RsStaggeredListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.listView.setSelection(0);
	}
}
