/*
 * Checks the app's start-up against the test server. This covers the splash with its visitor login
 * and its offline wait, the tab host's icons and the guest block on the fourth tab, and the two
 * alarms, location updates and upgrade dialog set up when the main screen opens. It also checks
 * the double back press that exits and uploads the current hour's steps. Tests that reach the main
 * screen open it through openMain, which adds the accelerometer and step service first.
 */
package com.quatelix.ihealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quatelix.ihealth.activitys.rs.MainLoginActivity;
import com.quatelix.ihealth.activitys.rs.RsWelcomeActivity;
import com.quatelix.ihealth.db.DbHelper;
import com.quatelix.ihealth.model.StepRecord;
import com.quatelix.ihealth.step.StepReportService;
import com.quatelix.ihealth.step.StepService;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.weiget.UpgradeDialog;
import com.theme.ossist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The start: splash, visitor login, the four tabs, the start-up side jobs and the two-press exit. */
public class StartTest extends ServerTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private void waitSplash() {
        // 3000 ms of looper time is long enough for the online splash to move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    }

    @Test
    public void splashLogsInAVisitorThenGoesStraightOnAndOfflineWaits() {
        ActivityController<RsWelcomeActivity> first = Robolectric.buildActivity(RsWelcomeActivity.class).setup();
        // The splash has logged in once the user id is stored and the server holds exactly one
        // user.
        waitUntil(() -> !UserPrefs.getUserId().isEmpty() && server.users.size() == 1);
        waitSplash();
        assertNotNull(waitForStart(MainActivity.class));
        assertTrue(first.get().isFinishing());

        // The second start finds the stored user: no new visitor on the server.
        ActivityController<RsWelcomeActivity> second = Robolectric.buildActivity(RsWelcomeActivity.class).setup();
        waitSplash();
        assertNotNull(waitForStart(MainActivity.class));
        assertTrue(second.get().isFinishing());
        assertEquals(1, server.users.size());

        // Offline: no login, the main tabs after the full wait.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app counts as offline and skips the login.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<RsWelcomeActivity> offline = Robolectric.buildActivity(RsWelcomeActivity.class).setup();
        // The offline splash is still open at 2900 ms and finishing by 3100 ms, so its wait ends
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(offline.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(offline.get().isFinishing());
    }

    @Test
    public void tabsShowTheirSelectedIconAndGuestsAreSentToLoginFromMine() {
        MainActivity main = openMain();
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        int[] selected = {R.drawable.jryd_03_01_tab_icon_selected_yd, R.drawable.jryd_03_01_tab_icon_selected_jk,
                R.drawable.jryd_03_01_tab_icon_selectd_fx};
        // For tabs 0 to 2, the selected tab shows its selected icon and its label in the top bar
        // colour.
        for (int i = 0; i < 3; i++) {
            tabHost.setCurrentTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(selected[i], iconOf(tabHost, i));
            assertEquals(main.getResources().getColor(R.color.topbar_start_color),
                    ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.textview)).getCurrentTextColor());
        }
        tabHost.setCurrentTab(1);
        // Going from tab 1 to tab 3 as a guest leaves tab 1 current, shows the "guest user, please
        // register" toast and opens the login page.
        tabHost.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabHost.getCurrentTab());
        assertEquals("当前为游客用户，请注册后使用", ShadowToast.getTextOfLatestToast());
        assertNotNull(waitForStart(MainLoginActivity.class));

        // After a real registration the same switch to tab 3 is allowed.
        loginNewUser("13900000001", "abc12345");
        tabHost.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, tabHost.getCurrentTab());
        assertEquals(R.drawable.jryd_03_01_tab_icon_selected_wd, iconOf(tabHost, 3));
    }

    private static int iconOf(TabHost tabHost, int i) {
        ImageView icon = tabHost.getTabWidget().getChildAt(i).findViewById(R.id.imageview);
        // Robolectric records which resource a drawable was loaded from, so the icon is compared
        // by resource id.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startSetsTheTwoAlarmsStartsLocationAndOffersANewerVersion() {
        // Raising the server's latest version makes the start-up version check offer the upgrade
        // dialog checked at the end.
        server.seed.getAsJsonObject("mine").getAsJsonObject("latest").addProperty("version", "9.9");
        openMain();

        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        ShadowAlarmManager.ScheduledAlarm reset = null;
        ShadowAlarmManager.ScheduledAlarm report = null;
        // Alarms are matched by the component their pending intent starts: StepService for the
        // daily reset and StepReportService for the report.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms) {
            String target = shadowOf(a.operation).getSavedIntent().getComponent().getClassName();
            if (target.equals(StepService.class.getName())) {
                reset = a;
            } else if (target.equals(StepReportService.class.getName())) {
                report = a;
            }
        }
        assertEquals(AlarmManager.RTC_WAKEUP, reset.type);
        assertEquals(24 * 3600 * 1000L, reset.interval);
        // The reset fires at 23:59:59 local time and repeats every 24 hours, and it wakes the
        // device.
        assertEquals("23:59:59", new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(reset.triggerAtTime)));
        assertEquals(AlarmManager.RTC, report.type);
        assertEquals(30 * 60 * 1000L, report.interval);

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // The dialog appears only after the server's version reply, so the test polls for it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backTwiceWithinTwoSecondsUploadsTodaysStepsAndCloses() {
        loginNewUser("13900000002", "abc12345");
        StepRecord hour = new StepRecord();
        Calendar now = Calendar.getInstance();
        // The key and the date come from the same clock reading, so they name the same day, and
        // the record is the current hour's.
        hour.key = new SimpleDateFormat("yyyyMMdd HH", Locale.US).format(now.getTime());
        hour.date = hour.key.substring(0, 8);
        hour.hour = now.get(Calendar.HOUR_OF_DAY);
        hour.stepValue = 1200;
        hour.totalStepValue = 1200;
        DbHelper.save(hour);
        UserPrefs.saveSystemTime(hour.date);

        MainActivity main = openMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only shows the "press again to exit" toast. The second, with no time
        // passing, finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        // The upload runs after the exit and marks the stored hour with flag 1 when it is done.
        waitUntil(() -> DbHelper.findById(StepRecord.class, hour.key).flag == 1);
    }
}
