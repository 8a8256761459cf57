/*
 * Robolectric tests of the step history. The sport tab's arc routes to login or to
 * StepCountActivity2 depending on the saved login flag, and that activity's chart and list pages
 * are checked against records the test uploads to the server. Each period button changes the
 * visible page, so helpers look for the fragment whose menu is visible and read the first line of
 * its chart. Because the data arrives asynchronously, tests poll until the expected number of
 * points is there: seven, thirty or twelve.
 */
package com.quatelix.ihealth.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatelix.ihealth.MainActivity;
import com.quatelix.ihealth.SportTest;
import com.quatelix.ihealth.activitys.rs.MainLoginActivity;
import com.quatelix.ihealth.activitys.rs.StepCountActivity2;
import com.quatelix.ihealth.utils.TimeUtils;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.weiget.RsSportValueBottomView;
import com.theme.ossist.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/** Step history: opened from the arc when logged in, its charts and list sum the server's uploads. */
public class StepHistoryTest extends SportTest {

    /**
     * Millisecond spans used to build upload keys relative to the current time.
     */
    private static final long HOUR = 3600 * 1000, DAY = 24 * HOUR;

    /**
     * Returns null when no start was recorded, so the assertion fails with a message instead of a
     * NullPointerException.
     */
    private static String startedActivity(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The page StepCountActivity2 shows: its primary fragment. */
    private static StepCountFragment shown(StepCountActivity2 activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The first fragment with a visible menu is taken as the shown page. The result is
            // null when no fragment has a visible menu.
            if (f.isMenuVisible()) {
                return (StepCountFragment) f;
            }
        }
        return null;
    }

    private static List<PointValue> points(StepCountFragment page) {
        // Takes the values of the chart's first line. This throws if the page has no view yet or
        // its chart data has no lines.
        LineChartData data = ((LineChartView) page.getView().findViewById(R.id.chart_step_count)).getLineChartData();
        return data.getLines().get(0).getValues();
    }

    /**
     * Truncates each y to an int before adding, so the total compares directly with the whole step
     * counts uploaded.
     */
    private static int sum(List<PointValue> points) {
        int sum = 0;
        for (PointValue p : points) {
            sum += (int) p.getY();
        }
        return sum;
    }

    /** Taps a period button and waits for its chart to have that many points (an empty chart holds 4 dummies). */
    private static List<PointValue> showPage(StepCountActivity2 activity, int button, int size) {
        ((ViewGroup) activity.findViewById(R.id.view_group_btn_step_count)).getChildAt(button).performClick();
        StepCountFragment page = shown(activity);
        // The point count is what separates a loaded chart from the empty one, which is why the
        // wait is on size and not on values.
        waitUntil(() -> points(page).size() == size);
        return points(page);
    }

    @Test
    public void theArcOpensTheHistoryForALoggedInUserAndSendsAGuestToLogin() {
        startStepService();
        View arc = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.arc_progress_main_sport);
        // Empties the shadow's queue of started activities, so each read below sees only the start
        // caused by its own click.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what the start opened
        }
        // Without a login the arc opens MainLoginActivity. After saveIsLogin(true) the same view
        // opens StepCountActivity2, so the flag is read on each click.
        arc.performClick();
        assertEquals(MainLoginActivity.class.getName(), startedActivity(shadowOf(app).getNextStartedActivity()));
        UserPrefs.saveIsLogin(true);
        arc.performClick();
        assertEquals(StepCountActivity2.class.getName(), startedActivity(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void chartsAndListShowWhatTheServerSummedFromTheUploads() {
        // visitor() supplies the user id the uploads are filed under. Each record is
        // "key,steps,kcal,distance,activeTime", with keys one and two hours back, one day back and
        // three days back.
        String userid = visitor();
        long now = System.currentTimeMillis();
        upload(userid, TimeUtils.formatKey(now - 2 * HOUR) + ",3000,90,2100,1800000",
                TimeUtils.formatKey(now - HOUR) + ",1000,30,700,600000",
                TimeUtils.formatKey(now - DAY) + ",6000,180,4200,3600000",
                TimeUtils.formatKey(now - 3 * DAY) + ",2500,75,1750,1200000");
        StepCountActivity2 activity = Robolectric.buildActivity(StepCountActivity2.class).setup().get();

        // The week page is shown first, and its seven points end with today. Index 6 holds 3000 +
        // 1000 = 4000, index 5 holds yesterday's 6000 and index 3 holds the 2500 from three days
        // back.
        StepCountFragment week = shown(activity);
        waitUntil(() -> points(week).size() == 7);
        List<PointValue> days = points(week);
        assertEquals(4000, (int) days.get(6).getY());
        assertEquals(6000, (int) days.get(5).getY());
        assertEquals(2500, (int) days.get(3).getY());
        // The strip sums all four uploads: 90 + 30 + 180 + 75 = 375 kcal, 2100 + 700 + 4200 + 1750
        // = 8750 shown as 8.75, and 7200000 ms of active time passed through formatActTime.
        RsSportValueBottomView values = (RsSportValueBottomView) week.getView().findViewById(R.id.view_bottom_value_step_count);
        assertEquals("375", values.getCaloriesValue());
        assertEquals("8.75", values.getDistanceValue());
        assertEquals(TimeUtils.formatActTime(7200000), values.getActtimeValue());

        // The 30-point and 12-point pages each cover all four uploads, so both sum to 3000 + 1000
        // + 6000 + 2500 = 12500.
        assertEquals(12500, sum(showPage(activity, 1, 30)));
        assertEquals(12500, sum(showPage(activity, 2, 12)));

        ((ViewGroup) activity.findViewById(R.id.view_group_btn_step_count)).getChildAt(3).performClick();
        // The fourth button shows the list. The two uploads from the same day merge into one row
        // of 4000, giving three rows with the newest day first and the day three back last.
        StepCountListFragment all = (StepCountListFragment) shown(activity);
        waitUntil(() -> all.dataList.size() == 3);
        assertEquals(TimeUtils.formatDate(now), all.dataList.get(0).statday);
        assertEquals(4000, all.dataList.get(0).steps);
        assertEquals(TimeUtils.formatDate(now - 3 * DAY), all.dataList.get(2).statday);
    }

    @Test
    public void aWeekWithoutStepsShowsItsMessage() {
        // This visitor has no uploads, so the week page sets its chart to INVISIBLE and shows the
        // no-data message. The wait is on that message view appearing.
        visitor();
        StepCountActivity2 activity = Robolectric.buildActivity(StepCountActivity2.class).setup().get();
        StepCountFragment week = shown(activity);
        waitUntil(() -> week.getView().findViewById(R.id.tv_no_data) != null);

        assertEquals(View.INVISIBLE, week.getView().findViewById(R.id.chart_step_count).getVisibility());
        assertEquals("您已经一周没有计步了", ((TextView) week.getView().findViewById(R.id.tv_no_data)).getText().toString());
    }
}
