/*
 * Robolectric tests of the sport fragment inside MainActivity. They drive a simulated
 * accelerometer through helpers of the shared SportTest base, then read the fragment's fields, the
 * private "progress" field of its arc, the bottom value strip and the posted notification. Tests
 * that depend on a running count start the step service before opening the app. One test calls
 * saveSportRecord directly and checks how it splits day totals into per-hour rows in the database.
 * The last test sets a fixed location fix and geocoder result, then waits on the weather views.
 */
package com.quatelix.ihealth.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.quatelix.ihealth.MainActivity;
import com.quatelix.ihealth.SportTest;
import com.quatelix.ihealth.db.DbHelper;
import com.quatelix.ihealth.model.StepRecord;
import com.quatelix.ihealth.step.StepService;
import com.quatelix.ihealth.utils.TimeUtils;
import com.theme.ossist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/** The sport tab: walking counts, the hour's record is saved and restored, the located city's weather shows. */
public class SportTabTest extends SportTest {

    /**
     * setup() creates, starts, resumes and shows MainActivity. Then pass(1) runs before the
     * controller is returned, so callers read the tab after that step and not straight after
     * setup.
     */
    private ActivityController<MainActivity> openApp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        pass(1);
        return controller;
    }

    /**
     * Finds the sport fragment by its "sport" tag. The result is null when no fragment has that
     * tag, and the cast throws if a fragment of another type holds it.
     */
    private static MainSportFragment sportTab(ActivityController<MainActivity> app) {
        return (MainSportFragment) app.get().getSupportFragmentManager().findFragmentByTag("sport");
    }

    /**
     * Reads the arc's private "progress" field by reflection, so the drawn count can be compared
     * with the step count. Renaming that field breaks this helper at run time, not at compile
     * time.
     */
    private static int arcCount(MainSportFragment tab) {
        return ReflectionHelpers.getField(tab.progressView, "progress");
    }

    @Test
    public void walkingCountsStepsCaloriesAndDistance() {
        addAccelerometer();
        startStepService();
        MainSportFragment tab = sportTab(openApp());

        // Twenty swings at 4f must leave the count at zero while forty at 12f count one step each.
        // So the 40 steps, the arc value and the notification all come from the second burst
        // alone.
        swing(20, 4f);
        pass(1);
        assertEquals("small swings count nothing", 0, tab.steps);

        swing(40, 12f);
        pass(1);
        assertEquals(40, tab.steps);
        assertEquals(40, arcCount(tab));
        // At 40 steps the strip shows 1.0 kcal and 0.03 distance. The notification posted under
        // the app_name id carries the day's total as its text.
        assertEquals("1.0", tab.bottomValueView.getCaloriesValue());
        assertEquals("0.03", tab.bottomValueView.getDistanceValue());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(R.string.app_name);
        assertEquals("今天: 40步", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void theHoursRecordIsSavedOnPauseAndTodayRestoredOnReopen() {
        addAccelerometer();
        ServiceController<StepService> service = startStepService();
        ActivityController<MainActivity> first = openApp();
        swing(40, 12f);
        pass(1);
        // The activity is paused, stopped and destroyed, and only then is the service destroyed.
        // Afterwards the row for the current hour, keyed by TimeUtils.formatKey of now, must
        // already hold the 40 steps.
        first.pause().stop().destroy();
        service.destroy();

        StepRecord saved = DbHelper.findById(StepRecord.class, TimeUtils.formatKey(System.currentTimeMillis()));
        assertEquals(40, saved.stepValue);

        // A fresh service restores 40 from the database, and the reopened tab shows the arc and
        // strip values before any new step. Five more swings then give 45, so the restored count
        // is added to, not replaced.
        ServiceController<StepService> again = startStepService();
        assertEquals(40, again.get().getSteps());
        MainSportFragment tab = sportTab(openApp());
        assertEquals(40, arcCount(tab));
        assertEquals("the strip shows today's kcal before a step", "1.0", tab.bottomValueView.getCaloriesValue());
        assertEquals("0.03", tab.bottomValueView.getDistanceValue());
        swing(5, 12f);
        pass(1);
        assertEquals(45, tab.steps);
    }

    @Test
    public void beforeTheServiceConnects_itsBroadcastsAreBorne_andAutoCountOffStopsIt() {
        addAccelerometer();
        // Declaring the service unbindable keeps the fragment from ever connecting, so the three
        // broadcasts reach it with no service behind them. Any exception fails the test, and the
        // count must stay at zero.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, StepService.class));
        MainSportFragment tab = sportTab(openApp());
        app.sendBroadcast(new Intent(MainSportFragment.UPDATE_VIEW_REVICE_ACTION));
        app.sendBroadcast(new Intent(MainSportFragment.SAVE_STEPS_REVICE_ACTION));
        app.sendBroadcast(new Intent(MainSportFragment.STOP_STEPS_SEVER_REVICE_ACTION));
        pass(1);
        assertEquals(0, tab.steps);

        // With is_auto_count_steps set to false in user_prefs, reopening the app must stop
        // StepService. The shadow reports that as the next stopped-service intent.
        app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_auto_count_steps", false).commit();
        openApp();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertTrue(stopped != null && StepService.class.getName().equals(stopped.getComponent().getClassName()));
    }

    @Test
    public void saveKeepsTheHoursDifferenceFromTheEarlierHours() {
        // Seeds the previous hour's row with running totals: 3200 steps, 30 kcal, 2 distance and
        // 1000000 active time. Every figure below is a difference from these.
        long now = System.currentTimeMillis();
        StepRecord earlier = new StepRecord();
        earlier.key = TimeUtils.formatKey(now - 3600 * 1000);
        earlier.date = TimeUtils.formatDate(now);
        earlier.hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) - 1;
        earlier.stepValue = 3200;
        earlier.caloriesValue = 30f;
        earlier.distanceValue = 2f;
        earlier.actTime = 1000000;
        DbHelper.save(earlier);

        MainSportFragment tab = new MainSportFragment();
        // saveSportRecord gets the day totals. The stored row keeps the total in totalStepValue
        // and the hour's share as the difference from the earlier row. That gives 5000 - 3200 =
        // 1800 steps, 50 - 30 = 20 kcal, 3.5 - 2 = 1.5 distance and 1500000 - 1000000 = 500000
        // active time.
        tab.saveSportRecord(now, 5000, 50f, 3.5f, 1500000);
        StepRecord hour = DbHelper.findById(StepRecord.class, TimeUtils.formatKey(now));
        assertEquals(5000, hour.totalStepValue);
        assertEquals(1800, hour.stepValue);
        assertEquals(20f, hour.caloriesValue, 0.001f);
        assertEquals(1.5f, hour.distanceValue, 0.001f);
        assertEquals(500000, hour.actTime);

        // A second save in the same hour overwrites that row instead of adding one, giving 5600 -
        // 3200 = 2400 steps. Today therefore still holds exactly two rows.
        tab.saveSportRecord(now, 5600, 56f, 3.9f, 1600000);
        hour = DbHelper.findById(StepRecord.class, TimeUtils.formatKey(now));
        assertEquals("the same hour is updated", 2400, hour.stepValue);
        assertEquals(2, DbHelper.findAllTodayStep(now).size());
    }

    @Test
    public void theWeatherOfTheLocatedCityShows() {
        // The last known network fix and a geocoder result of 北京市 are set before the service
        // starts and the app opens, so both are in place for its first lookup. The position label
        // must then read 北京, without the 市 suffix.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address beijing = new Address(Locale.CHINA);
        beijing.setLocality("北京市");
        ((ShadowGeocoder) Shadow.extract(LocationClient.getGeocoder(app))).setFromLocation(Collections.singletonList(beijing));
        startStepService();
        MainActivity activity = openApp().get();
        TextView desc = (TextView) activity.findViewById(R.id.tv_weather_desc);
        // Polls until the description reads 晴. After that, the temperature range, PM2.5 value and
        // its grade are asserted as already shown, and the test server must hold the weather icon
        // file.
        waitUntil(() -> "晴".equals(desc.getText().toString()));

        assertEquals("北京", ((TextView) activity.findViewById(R.id.tv_position_main_sport)).getText().toString());
        assertEquals("18~27℃", ((TextView) activity.findViewById(R.id.tv_temp_value)).getText().toString());
        assertEquals("68", ((TextView) activity.findViewById(R.id.tv_pm25_value)).getText().toString());
        assertEquals("良", ((TextView) activity.findViewById(R.id.tv_pm25_desc)).getText().toString());
        assertNotNull(server.file("weather_FFB300.png"));
    }
}
