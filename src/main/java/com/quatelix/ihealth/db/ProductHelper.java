package com.quatelix.ihealth.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatelix.ihealth.model.rs.MainHealthAllData;
import com.quatelix.ihealth.utils.JsonUtils;
import com.quatelix.ihealth.utils.UserPrefs;

/**
 * The health tab's record of each user (MainHealthAllData, by userid) in DbHelper's database: the latest values,
 * alarm flags and shop links of the six kinds. save and update write the logged-in user's record.
 */
public class ProductHelper {

	private static final String TABLE = "main_health";

	/** Its table, made with the others in DbHelper's database. */
	static final String CREATE = "CREATE TABLE " + TABLE + " (userid TEXT PRIMARY KEY, json TEXT)";

	/** That user's record, or null. */
	public static MainHealthAllData findById(String userId) {
		if (userId == null) {
			return null;
		}
		Cursor c = DbHelper.db().query(TABLE, new String[] { "json" }, "userid = ?", new String[] { userId }, null, null,
				null);
		try {
			return c.moveToFirst() ? JsonUtils.json2Bean(c.getString(0), MainHealthAllData.class) : null;
		} finally {
			c.close();
		}
	}

	public static void save(MainHealthAllData data) {
		DbHelper.db().insertWithOnConflict(TABLE, null, values(data), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void update(MainHealthAllData data) {
		DbHelper.db().update(TABLE, values(data), "userid = ?", new String[] { UserPrefs.getUserId() });
	}

	/** The shop link of that kind in the user's record; null when there is none. */
	public static String findProductUrl(String userId, String type) {
		MainHealthAllData data = findById(userId);
		if (data == null) {
			return null;
		}
		switch (type) {
		case "bloodPressure":
			return data.bloodPressure_product_url;
		case "bloodGlucose":
			return data.bloodGlucose_product_url;
		case "oxygen":
			return data.oxygen_product_url;
		case "weight":
			return data.weight_product_url;
		case "temperature":
			return data.temperature_product_url;
		case "ECG":
			return data.ECG_product_url;
		default:
			return null;
		}
	}

	private static ContentValues values(MainHealthAllData data) {
		ContentValues values = new ContentValues();
		values.put("userid", UserPrefs.getUserId());
		values.put("json", JsonUtils.toJson(data));
		return values;
	}
}
