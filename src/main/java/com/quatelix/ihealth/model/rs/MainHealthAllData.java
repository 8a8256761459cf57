package com.quatelix.ihealth.model.rs;

import com.quatelix.ihealth.model.rs.report.HealthReportItem;

import java.util.List;

/**
 * The health tab's readings: the server's latest reading of each kind (list), and the record the tab
 * keeps per user (value, alarm flag and shop link of each kind).
 */
public class MainHealthAllData {
	public List<HealthReportItem> list;

	public String bloodPressure;
	public String bloodPressure_alarm;
	public String bloodPressure_product_url;
	public String bloodGlucose;
	public String bloodGlucose_alarm;
	public String bloodGlucose_product_url;
	public String oxygen;
	public String oxygen_alarm;
	public String oxygen_product_url;
	public String weight;
	public String weight_alarm;
	public String weight_product_url;
	public String temperature;
	public String temperature_alarm;
	public String temperature_product_url;
	public String ECG;
	public String ECG_alarm;
	public String ECG_product_url;

	@Override
	public String toString() {
		return "MainHealthAllData{bloodPressure=" + bloodPressure + ", bloodGlucose=" + bloodGlucose + ", oxygen="
				+ oxygen + ", weight=" + weight + ", temperature=" + temperature + ", ECG=" + ECG + "}";
	}
}
