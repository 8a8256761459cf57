/*
 * Exercises DbHelper's step and user tables under Robolectric, with no server involved. at gives a
 * timestamp a number of days back at a given hour, keeping the current minutes and seconds. record
 * fills a StepRecord whose key and date are formatted from that time by TimeUtils. The step test
 * stores rows for yesterday and today, then checks today's sums up to an hour, the in-place update
 * by key, the carry-over total lookup and the deletion of today's rows. The user test saves a
 * UserData row, updates it and reads it back by id.
 */
package com.quatelix.ihealth.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatelix.ihealth.model.StepRecord;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The step table's sums by day and hour, the upsert by key, the carried-over-total check and the
 * user row.
 */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    private static long at(int daysAgo, int hour) {
        Calendar c = Calendar.getInstance();
        // Only the date and the hour are moved; minutes, seconds and milliseconds keep the current
        // time's values.
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c.getTimeInMillis();
    }

    private static StepRecord record(long time, int hour, int steps, float cal, float dist, long act, int total) {
        StepRecord r = new StepRecord();
        r.key = TimeUtils.formatKey(time);
        r.date = TimeUtils.formatDate(time);
        r.hour = hour;
        r.stepValue = steps;
        r.caloriesValue = cal;
        r.distanceValue = dist;
        r.actTime = act;
        r.totalStepValue = total;
        return r;
    }

    @Test
    public void sumsCountTodaysEarlierHoursOnly() {
        long now = at(0, 15);
        // With an empty table the full-day sum is null and the active time is 0.
        assertNull(DbHelper.findSumValue(now));
        assertEquals(0, DbHelper.findSumActTime(now));

        // Yesterday's row must not appear in any of today's sums.
        DbHelper.save(record(at(1, 9), 9, 5000, 200f, 3f, 3000L, 5000));
        DbHelper.save(record(at(0, 9), 9, 1000, 40f, 0.5f, 600L, 1000));
        DbHelper.save(record(at(0, 10), 10, 2000, 80f, 1.5f, 900L, 3000));
        DbHelper.save(record(at(0, 15), 15, 300, 10f, 0.25f, 100L, 3300));

        // Before hour 15 only today's 9 and 10 o'clock rows count: 1000+2000 steps, 40+80
        // calories, 0.5+1.5 distance, 600+900 active time, in that order.
        assertArrayEquals(new Object[]{3000, 120f, 2f, 1500L}, DbHelper.findSumPreValue(now, 15));
        // No row today comes before hour 9, so the result is null, not zeros.
        assertNull(DbHelper.findSumPreValue(now, 9));
        // All three of today's rows: 3300 steps, 130 calories, 2.25 distance, 1600 active time.
        assertArrayEquals(new Object[]{3300, 130f, 2.25f, 1600L}, DbHelper.findSumValue(now));
        assertEquals(1600L, DbHelper.findSumActTime(now));
        assertEquals(3, DbHelper.findAllTodayStep(now).size());

        // The hour's row is rewritten in place, not added.
        StepRecord again = record(at(0, 15), 15, 500, 20f, 0.5f, 200L, 3500);
        DbHelper.update(again);
        assertEquals(500, DbHelper.findById(StepRecord.class, again.key).stepValue);
        // Replacing the 15 o'clock row (300 to 500 steps) gives 3300-300+500=3500, 130-10+20=140,
        // 2.25-0.25+0.5=2.5 and 1600-100+200=1700.
        assertArrayEquals(new Object[]{3500, 140f, 2.5f, 1700L}, DbHelper.findSumValue(now));

        // Yesterday's total still in the counter is a carry-over; today's own total is not.
        String today = TimeUtils.formatDate(now);
        assertTrue(DbHelper.contains(today, 5000));
        assertFalse(DbHelper.contains(today, 3300));

        // Only today's rows are deleted; yesterday's single row remains.
        DbHelper.deleteTodayData(now);
        assertTrue(DbHelper.findAllTodayStep(now).isEmpty());
        assertEquals(1, DbHelper.findAllTodayStep(at(1, 9)).size());
    }

    @Test
    public void userRowIsFoundByIdAndUpdated() {
        // Looking up an id that is absent returns null, not an empty row.
        assertNull(DbHelper.findById(UserData.class, "u1"));
        UserData user = new UserData();
        user.userid = "u1";
        user.username = "小明";
        user.height = 175;
        DbHelper.save(user);
        user.weight = 65.5f;
        // The update keeps the height from the save and adds the weight, as the reads below show.
        DbHelper.update(user);

        UserData found = DbHelper.findById(UserData.class, "u1");
        assertEquals("小明", found.username);
        assertEquals(175, found.height);
        assertEquals(65.5f, found.weight, 0f);
    }
}
