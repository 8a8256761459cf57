/*
 * Keeps one SQLite database open behind static methods; every query goes through db(), which
 * creates the OpenHelper on first use, so callers need no setup call. findById, save and update
 * pick the table by the bean's class: a UserData is stored whole as JSON under its userid, and any
 * other bean is handled as a StepRecord spread over one column per field. The step queries select
 * records by the date string TimeUtils.formatDate makes from a millisecond time, and sum and
 * findSteps turn the cursor back into totals or beans.
 */
package com.quatelix.ihealth.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quatelix.ihealth.model.StepRecord;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.JsonUtils;
import com.quatelix.ihealth.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The local database: the user's profile (UserData, by userid) and the hourly step records
 * (StepRecord, by key), on SQLite; ProductHelper and CollectionDao keep their tables in it too.
 */
public class DbHelper {

    private static final String USER = "user_data";
    private static final String STEP = "step_record";
    /**
     * The order here is the cursor index findSteps reads each field from (0 record_key through 14
     * flag), so a column added or moved must change both places.
     */
    private static final String[] STEP_COLUMNS = {"record_key", "date", "year", "month", "day", "hour",
            "totalStepValue", "totalCaloriesValue", "totalDistanceValue", "totalActTime",
            "stepValue", "caloriesValue", "distanceValue", "actTime", "flag"};

    static class OpenHelper extends SQLiteOpenHelper {
        final Context context;

        OpenHelper(Context context) {
            // onCreate runs only when ihealth.db does not exist yet; with version 1 and an empty
            // onUpgrade, an installed file keeps whatever tables it was created with.
            super(context, "ihealth.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + USER + " (userid TEXT PRIMARY KEY, json TEXT)");
            db.execSQL("CREATE TABLE " + STEP + " (record_key TEXT PRIMARY KEY, date TEXT, year INTEGER,"
                    + " month INTEGER, day INTEGER, hour INTEGER, totalStepValue INTEGER,"
                    + " totalCaloriesValue REAL, totalDistanceValue REAL, totalActTime INTEGER,"
                    + " stepValue INTEGER, caloriesValue REAL, distanceValue REAL, actTime INTEGER,"
                    + " flag INTEGER)");
            // ProductHelper and CollectionDao have no helper of their own, so their tables must be
            // created here in the same file.
            db.execSQL(ProductHelper.CREATE);
            db.execSQL(CollectionDao.CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static OpenHelper helper;

    static synchronized SQLiteDatabase db() {
        Context context = AppContext.getContext();
        // A new helper is built only when AppContext hands back a different Context object;
        // otherwise the same helper returns its already open database, and synchronized keeps two
        // threads from each building one.
        if (helper == null || helper.context != context) {
            helper = new OpenHelper(context);
        }
        return helper.getWritableDatabase();
    }

    /** The row with that id, or null. */
    @SuppressWarnings("unchecked")
    public static <T> T findById(Class<T> cls, Object id) {
        if (id == null) {
            return null;
        }
        String[] args = {id.toString()};
        // The match is on the exact class, so a subclass of UserData or StepRecord falls through
        // to the exception.
        if (cls == UserData.class) {
            Cursor c = db().query(USER, new String[]{"json"}, "userid = ?", args, null, null, null);
            try {
                return c.moveToFirst() ? JsonUtils.json2Bean(c.getString(0), cls) : null;
            } finally {
                c.close();
            }
        }
        if (cls == StepRecord.class) {
            List<StepRecord> rows = findSteps("record_key = ?", args);
            return rows.isEmpty() ? null : (T) rows.get(0);
        }
        throw new IllegalArgumentException("no table for " + cls);
    }

    /** Inserts the row, replacing one with the same id. */
    public static void save(Object bean) {
        // With CONFLICT_REPLACE a row with the same primary key is deleted and the new one
        // inserted, so save also serves as an upsert.
        db().insertWithOnConflict(table(bean), null, values(bean), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Writes the row with the bean's id; nothing when there is none. */
    public static void update(Object bean) {
        if (bean instanceof UserData) {
            // An update that matches no row changes nothing and inserts nothing; a first write
            // must go through save.
            db().update(USER, values(bean), "userid = ?", new String[]{((UserData) bean).userid});
        } else {
            db().update(STEP, values(bean), "record_key = ?", new String[]{((StepRecord) bean).key});
        }
    }

    /** Today's active time: the sum of today's records' actTime, 0 when none. */
    public static long findSumActTime(long now) {
        Object[] sums = sum("date = ?", TimeUtils.formatDate(now));
        // Index 3 is SUM(actTime) read as a Long, e.g. today's records of 120 and 300 give 420.
        return sums == null ? 0 : (Long) sums[3];
    }

    /**
     * {steps, calories, distance, active time} (Integer, Float, Float, Long) summed over the
     * records of key's day before that hour; null when there are none.
     */
    public static Object[] findSumPreValue(long key, int hour) {
        return sum("date = ? AND hour < ?", TimeUtils.formatDate(key), String.valueOf(hour));
    }

    /** {steps, calories, distance, active time} summed over today's records; null when none. */
    public static Object[] findSumValue(long now) {
        return sum("date = ?", TimeUtils.formatDate(now));
    }

    /**
     * Whether an earlier day's record holds the same day total, i.e. the counter still carries
     * that day's steps.
     */
    public static boolean contains(String stepDate, int totalSteps) {
        // The date condition compares the formatted date strings as text.
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + STEP + " WHERE date < ? AND totalStepValue = ?",
                new String[]{stepDate, String.valueOf(totalSteps)});
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    /** Today's records; empty when none. */
    public static List<StepRecord> findAllTodayStep(long now) {
        return findSteps("date = ?", new String[]{TimeUtils.formatDate(now)});
    }

    public static void deleteTodayData(long now) {
        db().delete(STEP, "date = ?", new String[]{TimeUtils.formatDate(now)});
    }

    private static Object[] sum(String where, String... args) {
        Cursor c = db().rawQuery("SELECT COUNT(*), SUM(stepValue), SUM(caloriesValue), SUM(distanceValue),"
                + " SUM(actTime) FROM " + STEP + " WHERE " + where, args);
        try {
            // COUNT(*) tells no records apart from records that sum to 0: with no rows the SUM
            // columns are NULL and the getters would read them as 0.
            if (!c.moveToFirst() || c.getInt(0) == 0) {
                return null;
            }
            // The boxed types are Integer, Float, Float, Long, the order findSumActTime relies on
            // when it casts index 3.
            return new Object[]{c.getInt(1), c.getFloat(2), c.getFloat(3), c.getLong(4)};
        } finally {
            c.close();
        }
    }

    private static List<StepRecord> findSteps(String where, String[] args) {
        List<StepRecord> rows = new ArrayList<>();
        // Rows come back sorted by record_key as text, and the first one is what findById returns
        // for a key.
        Cursor c = db().query(STEP, STEP_COLUMNS, where, args, null, null, "record_key");
        try {
            while (c.moveToNext()) {
                StepRecord r = new StepRecord();
                r.key = c.getString(0);
                r.date = c.getString(1);
                r.year = c.getInt(2);
                r.month = c.getInt(3);
                r.day = c.getInt(4);
                r.hour = c.getInt(5);
                r.totalStepValue = c.getInt(6);
                r.totalCaloriesValue = c.getFloat(7);
                r.totalDistanceValue = c.getFloat(8);
                r.totalActTime = c.getLong(9);
                r.stepValue = c.getInt(10);
                r.caloriesValue = c.getFloat(11);
                r.distanceValue = c.getFloat(12);
                r.actTime = c.getLong(13);
                r.flag = c.getInt(14);
                rows.add(r);
            }
        } finally {
            c.close();
        }
        return rows;
    }

    private static String table(Object bean) {
        // Any bean that is not a UserData goes to the step table; values then casts it to
        // StepRecord.
        return bean instanceof UserData ? USER : STEP;
    }

    private static ContentValues values(Object bean) {
        ContentValues v = new ContentValues();
        if (bean instanceof UserData) {
            v.put("userid", ((UserData) bean).userid);
            // The userid is written twice: as the key column for lookups and inside the JSON
            // findById parses back.
            v.put("json", JsonUtils.toJson(bean));
            return v;
        }
        StepRecord r = (StepRecord) bean;
        v.put("record_key", r.key);
        v.put("date", r.date);
        v.put("year", r.year);
        v.put("month", r.month);
        v.put("day", r.day);
        v.put("hour", r.hour);
        v.put("totalStepValue", r.totalStepValue);
        v.put("totalCaloriesValue", r.totalCaloriesValue);
        v.put("totalDistanceValue", r.totalDistanceValue);
        v.put("totalActTime", r.totalActTime);
        v.put("stepValue", r.stepValue);
        v.put("caloriesValue", r.caloriesValue);
        v.put("distanceValue", r.distanceValue);
        v.put("actTime", r.actTime);
        v.put("flag", r.flag);
        return v;
    }
}
