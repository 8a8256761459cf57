/*
 * Sends one health reading to the server and, when a reply arrives, shows a result toast and
 * spreads the reading through the app. reportHealthData stores the reading in reportData before
 * calling ApiClient with callback. handleReportResponse later reads that field, so a second
 * submission made before the first reply arrives replaces the reading the first reply refers to.
 * On a parseable reply it may save body weight, then posts two EventBus events and hands the
 * reading to the view.
 */
package com.quatelix.ihealth.mvp;

import android.content.Context;

import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.model.rs.HealthCountAllData;
import com.quatelix.ihealth.model.rs.HealthReportAllData;
import com.quatelix.ihealth.model.rs.HealthReportConverter;
import com.quatelix.ihealth.model.rs.report.HealthReportItem;
import com.quatelix.ihealth.mvp.view.HealthInputView;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.JsonUtils;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.utils.UserPrefs;
import com.theme.ossist.R;

import java.util.List;

import de.greenrobot.event.EventBus;

public class ReportPresenter extends BasePresenter<HealthInputView> {

	private HealthReportAllData.HealthReportData reportData;

	public ReportPresenter(Context context, HealthInputView iView) {
		super(context, iView);
	}

	public void reportHealthData(HealthReportAllData.HealthReportData reportData) {
		this.reportData = reportData;
		ApiClient.reportHealthData(reportData, callback);
	}

	ResponseCallback callback = new ReportCallback(this);

	@Override
	protected void handleReportResponse(String response) {
		HealthReportAllData.HealthReportResult result = JsonUtils.json2Bean(response,
				HealthReportAllData.HealthReportResult.class);
		Logger.d("gyw"+result);
		// Only an isadd of "1" counts as added and updates the score. Any other value, or a reply
		// that does not parse, shows the other message.
		if(result != null && "1".equals(result.isadd)){
			ToastUtils2.showLongToast(AppContext.getContext(),AppContext.getString(R.string.submit_success));
			PersonalInfoPresenter.updateUserScoreInfo(result.score);
		}else{
			ToastUtils2.showLongToast(AppContext.getContext(),AppContext.getString(R.string.submit_success2));
		}

			if (null != result) {
				if ("weight".equals(reportData.name)) {
					// The text before the first slash is kept, so "65/170" saves "65"; a value
					// without a slash is saved whole.
					UserPrefs.saveBodyWeight(reportData.value.split("/")[0]);
				}
				List<HealthReportItem> list = HealthReportConverter
						.clone(reportData);
				// Two differently typed events go out, a list of report items and one count
				// record, so subscribers of each type receive only their own.
				EventBus.getDefault().post(list);
				HealthCountAllData.HealthCountData localData = HealthCountAllData.HealthCountData
						.clone(reportData);
				EventBus.getDefault().post(localData); 
				iView.handleData(reportData);
			}
	}
}
