package com.quatelix.ihealth.model.rs;

import java.util.List;

/**
 * One page of a kind's statistics from the server: the chart points of a week, month or year, or
 * the rows of the all list.
 */
public class HealthCountAllData {
	public List<HealthCountData> list;

	/**
	 * A chart point: statday (yyyyMMdd, or yyyyMM for a year) with hdata and ldata (blood pressure),
	 * weight, or data, "" when there is no reading. A list row: hid (type key), value, judge and
	 * time (server form).
	 */
	public static class HealthCountData {
		public String hid;
		public String value;
		public String judge;
		public String time;
		public String statday;
		public String data;
		public String hdata;
		public String ldata;
		public String weight;

		/** The all-list row of a submitted reading. */
		public static HealthCountData clone(HealthReportAllData.HealthReportData report) {
			HealthCountData row = new HealthCountData();
			row.hid = report.name;
			row.value = report.value;
			row.judge = report.judge;
			row.time = report.collect_time;
			return row;
		}

		@Override
		public String toString() {
			return "HealthCountData{hid=" + hid + ", value=" + value + ", judge=" + judge + ", time=" + time
					+ ", statday=" + statday + ", data=" + data + ", hdata=" + hdata + ", ldata=" + ldata
					+ ", weight=" + weight + "}";
		}
	}
}
