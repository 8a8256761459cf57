/*
 * The rank page as IntegralPresenter drives it: progress, then the whole RankData.
 */
package com.quatelix.ihealth.mvp.view;

import com.quatelix.ihealth.model.rs.RankData;

public interface LatestRankView {

	void showProgress();

	void hideProgress();

	void handleData(RankData rankData);
}
