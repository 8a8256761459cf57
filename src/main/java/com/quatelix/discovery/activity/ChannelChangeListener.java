package com.quatelix.discovery.activity;

/** A new channel was chosen: the feed shows the loading animation and loads that channel's news. */
class ChannelChangeListener implements ChannelBar.OnCrntItemChangeLstn {

	private final RsStaggeredListActivity activity;

	ChannelChangeListener(RsStaggeredListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCrntItemChange(int position) {
		activity.showLoading();
		activity.new NewsLoadTask().execute();
	}
}
