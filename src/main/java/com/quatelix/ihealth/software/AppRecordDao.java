/*
 * Maps each package name to the store entry id it was downloaded from, in the app_record table of
 * the database that DownloadDao opens. save overwrites any earlier row for the package, so
 * findById returns the latest id.
 */
package com.quatelix.ihealth.software;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatelix.ihealth.model.AppRecord;

/** Which store entry each downloaded package came from (table app_record of the download database). */
public class AppRecordDao {

    /** The record of package packageName, or null. */
    public static AppRecord findById(String packageName) {
        // String.valueOf turns a null package name into the text "null", which is then bound as
        // the query argument.
        Cursor c = DownloadDao.db().query("app_record", null, "packagename=?", new String[] {String.valueOf(packageName)},
                null, null, null);
        try {
            // packagename is the primary key, so there is at most one row; an empty cursor means
            // no record.
            if (!c.moveToFirst()) {
                return null;
            }
            AppRecord r = new AppRecord();
            r.packagename = c.getString(c.getColumnIndex("packagename"));
            r.query_id = c.getString(c.getColumnIndex("query_id"));
            return r;
        } finally {
            c.close();
        }
    }

    static void save(String packageName, String queryId) {
        ContentValues v = new ContentValues();
        v.put("packagename", packageName);
        v.put("query_id", queryId);
        // REPLACE drops an existing row with the same package name before inserting.
        DownloadDao.db().insertWithOnConflict("app_record", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
