package com.quatelix.ihealth.weiget;

import android.view.View;
import android.widget.AbsListView;

/**
 * Slides a bottom bar out (by scrollStep px) while the list scrolls down, and back in when it scrolls up.
 */
public class FooterScrollListener implements AbsListView.OnScrollListener {

	private final View bottomBar;
	private final int scrollStep;
	private int lastFirstItem;

	public FooterScrollListener(View bottomBar, int scrollStep) {
		this.bottomBar = bottomBar;
		this.scrollStep = scrollStep;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem > lastFirstItem) {
			bottomBar.animate().translationY(scrollStep);
		} else if (firstVisibleItem < lastFirstItem) {
			bottomBar.animate().translationY(0);
		}
		lastFirstItem = firstVisibleItem;
	}
}
