/*
 * Stores download tasks in SQLite, one row per app_id in table download. The database file also
 * holds AppRecordDao's app_record table. db() opens the database through a helper bound to the
 * current application context. query maps rows to new DownloadInfo objects, save upserts by
 * app_id, and delete removes by app_id. Only save and delete notify observers of DOWNLOAD_URI,
 * after they write.
 */
package com.quatelix.ihealth.software;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.quatelix.ihealth.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The download tasks, one row per app in SQLite. Every write notifies DOWNLOAD_URI, which the screens observe.
 */
public class DownloadDao {

    /**
     * A key for ContentResolver change notifications that screens can observe.
     */
    public static final Uri DOWNLOAD_URI = Uri.parse("content://com.theme.ossist.download/task");

    /**
     * Created and swapped only inside the synchronized db().
     */
    private static Helper helper;

    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            // onCreate runs only when download.db does not exist yet. While the version stays 1
            // and onUpgrade is empty, edits to these CREATE statements do not reach existing
            // databases.
            super(context, "download.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE download (app_id TEXT PRIMARY KEY, appName TEXT, packagename TEXT, icon_url TEXT,"
                    + " url TEXT, path TEXT, appSize INTEGER, currentSize INTEGER, downloadState INTEGER)");
            db.execSQL("CREATE TABLE app_record (packagename TEXT PRIMARY KEY, query_id TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    static synchronized SQLiteDatabase db() {
        // A different application context gets a new helper; synchronized stops two callers from
        // each creating one.
        if (helper == null || helper.context != AppContext.getContext()) {
            helper = new Helper(AppContext.getContext());
        }
        // SQLiteOpenHelper keeps its open database, so repeated calls return the same connection
        // rather than reopening.
        return helper.getWritableDatabase();
    }

    /** The tasks in any of the given states. */
    public static List<DownloadInfo> findAllConditionStatus(int... states) {
        // Builds one placeholder per state. For example, states 3 and 4 give "downloadState IN
        // (?,?)" with the arguments "3" and "4".
        StringBuilder marks = new StringBuilder();
        String[] args = new String[states.length];
        for (int i = 0; i < states.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(states[i]);
        }
        return query("downloadState IN (" + marks + ")", args);
    }

    /** The task of an app, or null. */
    public static DownloadInfo get(String appId) {
        List<DownloadInfo> list = query("app_id=?", new String[] {String.valueOf(appId)});
        // app_id is the primary key, so the list holds zero or one task.
        return list.isEmpty() ? null : list.get(0);
    }

    static List<DownloadInfo> findByPackage(String packageName) {
        return query("packagename=?", new String[] {String.valueOf(packageName)});
    }

    static void save(DownloadInfo info) {
        ContentValues v = new ContentValues();
        v.put("app_id", info.app_id);
        v.put("appName", info.appName);
        v.put("packagename", info.packagename);
        v.put("icon_url", info.icon_url);
        v.put("url", info.url);
        v.put("path", info.path);
        v.put("appSize", info.appSize);
        v.put("currentSize", info.currentSize);
        v.put("downloadState", info.downloadState);
        // REPLACE rewrites the whole row for this app_id, so each field of info overwrites the
        // stored value.
        db().insertWithOnConflict("download", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        notifyChange();
    }

    static void delete(String appId) {
        db().delete("download", "app_id=?", new String[] {appId});
        notifyChange();
    }

    private static void notifyChange() {
        AppContext.getContext().getContentResolver().notifyChange(DOWNLOAD_URI, null);
    }

    /**
     * No order is requested, so rows come back in whatever order SQLite returns.
     */
    private static List<DownloadInfo> query(String where, String[] args) {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        Cursor c = db().query("download", null, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.app_id = c.getString(c.getColumnIndex("app_id"));
                info.appName = c.getString(c.getColumnIndex("appName"));
                info.packagename = c.getString(c.getColumnIndex("packagename"));
                info.icon_url = c.getString(c.getColumnIndex("icon_url"));
                info.url = c.getString(c.getColumnIndex("url"));
                info.path = c.getString(c.getColumnIndex("path"));
                info.appSize = c.getLong(c.getColumnIndex("appSize"));
                info.currentSize = c.getLong(c.getColumnIndex("currentSize"));
                info.downloadState = c.getInt(c.getColumnIndex("downloadState"));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
