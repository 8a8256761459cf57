/*
 * Covers the two directions of step data sync. StepReportService uploads today's hourly
 * StepRecords that are not yet flagged, then marks them with flag 1. StepService on a fresh
 * install pulls today's detail from the server into the database, skipping other days, starts the
 * report service and carries the server's totals on. visitor() from SportTest supplies the user,
 * and serverDetail()/upload() read and seed the server's detail lines.
 */
package com.quatelix.ihealth.step;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quatelix.ihealth.SportTest;
import com.quatelix.ihealth.db.DbHelper;
import com.quatelix.ihealth.model.StepDetailBean;
import com.quatelix.ihealth.model.StepRecord;
import com.quatelix.ihealth.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The report service uploads today's hourly records; a fresh install takes today's detail from the server. */
public class StepUploadTest extends SportTest {

    private static final long HOUR = 3600 * 1000;

    /**
     * The hour is parsed from characters 9 and 10 of the key that TimeUtils.formatKey builds.
     */
    private static StepRecord record(long time, int steps, float kcal, float km, long actTime) {
        StepRecord r = new StepRecord();
        r.key = TimeUtils.formatKey(time);
        r.date = TimeUtils.formatDate(time);
        r.hour = Integer.parseInt(r.key.substring(9, 11));
        r.stepValue = steps;
        r.caloriesValue = kcal;
        r.distanceValue = km;
        r.actTime = actTime;
        return r;
    }

    @Test
    public void theReportServiceUploadsTodaysRecordsNotUploadedYet() {
        visitor();
        long now = System.currentTimeMillis();
        DbHelper.save(record(now - 2 * HOUR, 1200, 40.6f, 0.85f, 600000));
        DbHelper.save(record(now, 300, 9f, 0.2f, 120000));
        StepRecord fromServer = record(now - HOUR, 999, 1f, 1f, 1);
        // A record with flag 1 counts as already uploaded, so it must not be sent again.
        fromServer.flag = 1;
        DbHelper.save(fromServer);

        StepReportService service = Robolectric.buildService(StepReportService.class).create().startCommand(0, 7).get();
        waitUntil(() -> shadowOf(service).isStoppedBySelf());

        List<StepDetailBean.StepDetailItem> items = serverDetail().list;
        assertEquals(2, items.size());
        assertEquals(TimeUtils.formatKey(now - 2 * HOUR), items.get(0).start_time);
        assertEquals("1200", items.get(0).steps);
        // 40.6 kcal is sent as "40" and 0.85 km as "850", the distance in metres.
        assertEquals("40", items.get(0).energy);
        assertEquals("850", items.get(0).dis);
        assertEquals("600000", items.get(0).times);
        for (StepRecord r : DbHelper.findAllTodayStep(now)) {
            assertEquals("marked as uploaded: " + r.key, 1, r.flag);
        }
    }

    @Test
    public void aFreshInstallTakesTodaysDetailFromTheServer() {
        String userid = visitor();
        long now = System.currentTimeMillis();
        // Each line is key,steps,energy,distance,time; the third one is a day old, so only two
        // records should be stored for today.
        upload(userid, TimeUtils.formatKey(now - 3 * HOUR) + ",2000,60,1500,900000",
                TimeUtils.formatKey(now - HOUR) + ",500,15,400,300000",
                TimeUtils.formatKey(now - 24 * HOUR) + ",7000,200,5000,3600000");

        StepService service = Robolectric.buildService(StepService.class).create().startCommand(0, 1).get();
        waitUntil(() -> DbHelper.findAllTodayStep(now).size() == 2);

        StepRecord r = DbHelper.findById(StepRecord.class, TimeUtils.formatKey(now - 3 * HOUR));
        assertEquals(2000, r.stepValue);
        assertEquals(60f, r.caloriesValue, 0.001f);
        // A distance of 1500 from the server is stored as 1.5, in kilometres, and the stored
        // record is flagged 1 because the server already has it.
        assertEquals(1.5f, r.distanceValue, 0.001f);
        assertEquals(900000, r.actTime);
        assertEquals(1, r.flag);
        waitUntil(() -> {
            Intent started = shadowOf(app).peekNextStartedService();
            return started != null && StepReportService.class.getName().equals(started.getComponent().getClassName());
        });
        // 2000 + 500 from the two server records gives 2500 steps for today.
        assertEquals("today's totals go on from the server's", 2500, service.getSteps());
    }
}
