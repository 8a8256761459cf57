package com.quatelix.ihealth.weiget;

import android.view.View;

/**
 * Click on a carousel page: hands the image index (position modulo the URL count) to the header's listener.
 */
class PagerItemClickListener implements View.OnClickListener {

	private final RollHeaderView.ImagePagerAdapter adapter;
	private final int position;

	PagerItemClickListener(RollHeaderView.ImagePagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		RollHeaderView header = adapter.getHeaderView();
		if (header.listener != null) {
			header.listener.onHeaderViewClick(position % header.imgUrls.size());
		}
	}
}
