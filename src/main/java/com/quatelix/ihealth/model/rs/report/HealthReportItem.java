package com.quatelix.ihealth.model.rs.report;

/**
 * The latest reading of one kind as the health tab shows it: name is the type key, value the tile
 * text ("high/low" for blood pressure), isalarm "0" or empty when normal, product_url the shop link.
 */
public class HealthReportItem {
	public String name;
	public String value;
	public String isalarm;
	public String product_url;

	@Override
	public String toString() {
		return "HealthReportItem{name=" + name + ", value=" + value + ", isalarm=" + isalarm + ", product_url="
				+ product_url + "}";
	}
}
