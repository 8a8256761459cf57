package com.quatelix.ihealth.model.rs;

import com.quatelix.ihealth.db.ProductHelper;
import com.quatelix.ihealth.model.rs.report.HealthReportItem;
import com.quatelix.ihealth.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a submitted reading into the tile item the health tab shows.
 */
public class HealthReportConverter {

	/**
	 * One item: the tile value is the first "/" part for weight (a scale sends all its parts), the
	 * whole value otherwise; the stored shop link of the kind is kept.
	 */
	public static List<HealthReportItem> clone(HealthReportAllData.HealthReportData data) {
		HealthReportItem item = new HealthReportItem();
		item.name = data.name;
		item.value = "weight".equals(data.name) ? data.value.split("/")[0] : data.value;
		item.isalarm = data.isalarm;
		item.product_url = ProductHelper.findProductUrl(UserPrefs.getUserId(), data.name);
		List<HealthReportItem> list = new ArrayList<HealthReportItem>();
		list.add(item);
		return list;
	}
}
