package com.quatelix.ihealth.model.rs;

import java.io.Serializable;

/**
 * Health readings: one reading as it is shown and reported, and the server's reply to a report.
 */
public class HealthReportAllData {

	/**
	 * One reading. name is the type key (bloodPressure, bloodGlucose, oxygen, weight, temperature,
	 * ECG); value is "high/low" for blood pressure; isalarm "0" means normal.
	 */
	public static class HealthReportData implements Serializable {
		/** Type key. */
		public String name;
		public String value;
		/** Display text of the judgement. */
		public String judge;
		public String isalarm;
		/** Server time form. */
		public String collect_time;
		/** Display time, "yyyy年MM月dd日 HH:mm". */
		public String rs_time;
		/** "manual" for typed-in readings; device readings leave it null. */
		public String type;
		public boolean rs_isCanSubmit;
		public boolean rs_isCanBack;
		public int rs_errorCode;

		@Override
		public String toString() {
			return "HealthReportData{name=" + name + ", value=" + value + ", judge=" + judge + ", isalarm=" + isalarm
					+ ", collect_time=" + collect_time + ", rs_time=" + rs_time + ", type=" + type
					+ ", rs_isCanSubmit=" + rs_isCanSubmit + ", rs_isCanBack=" + rs_isCanBack
					+ ", rs_errorCode=" + rs_errorCode + "}";
		}
	}

	/**
	 * Reply to a reported reading: isadd "1" when points were added, score the user's points.
	 */
	public static class HealthReportResult {
		public String isadd;
		public String score;

		@Override
		public String toString() {
			return "HealthReportResult{isadd=" + isadd + ", score=" + score + "}";
		}
	}
}
