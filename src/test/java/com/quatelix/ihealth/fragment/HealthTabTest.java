/*
 * Covers the health tab and the screens reached from it, running on SportTest. report sends one
 * reading through ApiClient.reportHealthData, stamped at noon a number of days back, and blocks
 * until its callback finishes. openCount opens HealthCountActivity for one kind. page taps a
 * period button, and shown returns whichever page is currently visible. points and loaded read the
 * chart's first line once the server's values have replaced the empty-chart placeholders. The
 * tests feed readings in, either through report or through the input screen, then check the tiles,
 * the detail screen, the charts, the full list, the server's integral and the popup's links. build
 * turns each recorded intent into a real activity so the next screen can be driven.
 */
package com.quatelix.ihealth.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quatelix.ihealth.MainActivity;
import com.quatelix.ihealth.SportTest;
import com.quatelix.ihealth.activitys.DiscoveryWebviewActivity;
import com.quatelix.ihealth.activitys.rs.HealthContainerActivity;
import com.quatelix.ihealth.activitys.rs.HealthCountActivity;
import com.quatelix.ihealth.activitys.rs.MainLoginActivity;
import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.base.ResponseData;
import com.quatelix.ihealth.db.ProductHelper;
import com.quatelix.ihealth.health.HealthMedicalExplanationActivity2;
import com.quatelix.ihealth.model.rs.HealthReportAllData.HealthReportData;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.BmiUtil;
import com.quatelix.ihealth.utils.HealthKnowledgeUtils;
import com.quatelix.ihealth.utils.TimeUtils;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.weiget.HealthPopupWindow;
import com.theme.ossist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;
import server.BackendServer;

/** The health tab: tiles and ads, manual entry, statistics, knowledge (SportTest: the step service the main screen binds). */
public class HealthTabTest extends SportTest {

    /**
     * The pattern for collect_time strings such as 2 days back at 12:00:00.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Today in the default time zone (which java.time may not know). */
    private static LocalDate today() {
        // Today comes from the app's own formatDate, which must produce yyyyMMdd for this parse to
        // work, so the test and the app agree on the date.
        return LocalDate.parse(TimeUtils.formatDate(System.currentTimeMillis()), DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** Submits a reading through the app's call, taken at noon daysAgo days ago. */
    private static void report(String name, String value, String judge, String alarm, int daysAgo) {
        HealthReportData data = new HealthReportData();
        data.name = name;
        data.value = value;
        data.judge = judge;
        data.isalarm = alarm;
        // daysAgo 1 gives yesterday's date at 12:00:00 in TIME's pattern.
        data.collect_time = TIME.format(today().minusDays(daysAgo).atTime(12, 0));
        // A one-element array lets the anonymous callback set the flag that the wait polls;
        // onFinish ends the wait whatever the outcome.
        boolean[] done = new boolean[1];
        ApiClient.reportHealthData(data, new ResponseCallback() {
            @Override
            public void onFinish(ResponseData d, String what) {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
    }

    private static <T extends Activity> T build(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static HealthCountActivity openCount(String kind) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthCountActivity.class);
        // The kind travels in the HEALTH_TYPE extra, for example weight or temperature.
        intent.putExtra(HealthCountActivity.HEALTH_TYPE, kind);
        return build(HealthCountActivity.class, intent);
    }

    private MainActivity openHealthTab() {
        MainActivity main = openMain();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        return main;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String tile(Activity main, int id) {
        // Reads the value text inside one of the health tiles.
        return text(main.findViewById(id), R.id.tv_health_item_value);
    }

    /** The page HealthCountActivity shows. */
    private static HealthCountFragment shown(HealthCountActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // FragmentPagerAdapter makes the menu visible only on its current page, so the first
            // visible fragment is the page on screen.
            if (f.isMenuVisible()) {
                return (HealthCountFragment) f;
            }
        }
        // null when no page has become current yet.
        return null;
    }

    private static HealthCountFragment page(HealthCountActivity activity, int button) {
        ((ViewGroup) activity.findViewById(R.id.view_group_btn_health_count)).getChildAt(button).performClick();
        return shown(activity);
    }

    private static List<PointValue> points(HealthCountFragment page) {
        return ((LineChartView) page.getView().findViewById(R.id.chart_health_count)).getLineChartData()
                .getLines().get(0).getValues();
    }

    /** Waits for the server's points on the chart (an empty chart holds 4 dummies below 5) and answers them. */
    private static List<PointValue> loaded(HealthCountFragment page, int size) {
        // The Y check above 30 tells server readings apart from the four placeholder points below
        // 5 that an empty chart holds.
        waitUntil(() -> page.getView() != null && points(page).size() == size && points(page).get(0).getY() > 30);
        return points(page);
    }

    @Test
    public void tilesShowTheLatestReadings_aGuestIsSentToLogin_theAdOpensItsPage() {
        loginNewUser("13900001001", "123456");
        // Two blood pressure readings, with today's flagged as an alarm; temperature gets one
        // normal reading today, and weight gets none.
        report("bloodPressure", "120/80", "正常", "0", 1);
        report("bloodPressure", "150/95", "偏高", "1", 0);
        report("temperature", "36.5", "正常", "0", 0);
        MainActivity main = openHealthTab();

        // The tile shows the latest reading, today's 150/95, not yesterday's.
        waitUntil(() -> "150/95".equals(tile(main, R.id.main_health_bloodPressure_item)));
        TextView bp = (TextView) main.findViewById(R.id.main_health_bloodPressure_item).findViewById(R.id.tv_health_item_value);
        // The alarm flag gives the value the alarm colour; the normal temperature uses the top
        // bar's colour instead.
        assertEquals(AppContext.getColor(R.color.main_health_item_alarm_color), bp.getCurrentTextColor());
        TextView tem = (TextView) main.findViewById(R.id.main_health_temperature_item).findViewById(R.id.tv_health_item_value);
        assertEquals("36.5", tem.getText().toString());
        assertEquals(AppContext.getColor(R.color.topbar_start_color), tem.getCurrentTextColor());
        // A kind with no readings shows the default value string.
        assertEquals(main.getString(R.string.rs_main_health_default_value), tile(main, R.id.main_health_weight_item));

        main.findViewById(R.id.main_health_temperature_item).performClick();
        assertEquals("temperature", waitForStart(HealthCountActivity.class).getStringExtra(HealthCountActivity.HEALTH_TYPE));
        // Tapping a tile as a guest sends the user to login instead of the count screen.
        UserPrefs.saveIsLogin(false);
        main.findViewById(R.id.main_health_temperature_item).performClick();
        waitForStart(MainLoginActivity.class);

        waitUntil(() -> main.findViewById(R.id.vp_base_disco) != null);
        ViewPager ads = (ViewPager) main.findViewById(R.id.vp_base_disco);
        // The ad pager is given an exact 480 by 160 measure before its first page is tapped.
        ads.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        ads.getChildAt(0).performClick();
        Intent open = waitForStart(DiscoveryWebviewActivity.class);
        String url = open.getStringExtra("value_url");
        // The ad opens one of the server's health_ad pages, numbered with a single digit.
        assertTrue(url, url.matches(server.baseUrl() + "/files/health_ad_\\d\\.html"));
        DiscoveryWebviewActivity web = build(DiscoveryWebviewActivity.class, open);
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.fl_web_container)).getChildAt(0);
        // The web screen puts its WebView first in its container and loads the URL it was given.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void manualEntryOfEachKindIsSubmittedShownAndScored() {
        String userid = loginNewUser("13900001002", "123456");
        MainActivity main = openHealthTab();
        openCount("weight").findViewById(R.id.tv_input_data_health_count).performClick();
        // Weight cannot be entered before a height is stored; 175 then makes the BMI 70 / 1.75² ≈
        // 22.9.
        assertEquals("请完善身高信息", ShadowToast.getTextOfLatestToast());
        UserPrefs.saveBodyHeight("175");

        // Each entry holds the kind, its first value, a second value (used only for blood
        // pressure) and the judgement BmiUtil gives for those values, which the detail screen must
        // show.
        String[][] entries = {{"bloodPressure", "130", "85", BmiUtil.checkBloodPressure(130, 85)},
                {"temperature", "36.8", null, BmiUtil.checkData("temperature", "36.8")},
                {"bloodGlucose", "5.6", null, BmiUtil.checkData("bloodGlucose", "5.6")},
                {"oxygen", "97", null, BmiUtil.checkData("oxygen", "97")},
                {"weight", "70", null, BmiUtil.checkBmi(70 / (1.75f * 1.75f))},
                {"bloodPressure", "125", "82", BmiUtil.checkBloodPressure(125, 82)}};
        // Units run parallel to entries, one per row.
        int[] units = {R.string.rs_main_health_bloodPressure_unit, R.string.rs_main_health_temperature_unit,
                R.string.rs_main_health_bloodGlucose_unit, R.string.rs_main_health_oxygen_unit,
                R.string.rs_main_health_weight_unit, R.string.rs_main_health_bloodPressure_unit};
        for (int i = 0; i < entries.length; i++) {
            String[] e = entries[i];
            openCount(e[0]).findViewById(R.id.tv_input_data_health_count).performClick();
            HealthContainerActivity input = build(HealthContainerActivity.class, waitForStart(HealthContainerActivity.class));
            View next = input.findViewById(R.id.tv_next_btn_health_input_data);
            // Only on the first pass is next tapped with empty fields, and it must be refused.
            if (i == 0) {
                next.performClick();
                assertEquals("请输入完整数据", ShadowToast.getTextOfLatestToast());
            }
            ((EditText) input.findViewById(R.id.view_health_input_data_value).findViewById(R.id.et_input_data_value)).setText(e[1]);
            if (e[2] != null) {
                ((EditText) input.findViewById(R.id.view_health_input_data_value2).findViewById(R.id.et_input_data_value)).setText(e[2]);
            }
            // The time the input form shows is expected again on the detail screen.
            String time = text(input.findViewById(R.id.view_health_input_data_time), R.id.tv_health_input_date_time);
            next.performClick();

            HealthContainerActivity detail = build(HealthContainerActivity.class, waitForStart(HealthContainerActivity.class));
            // Submitting finishes the input screen and starts the detail screen.
            assertTrue(input.isFinishing());
            View value = detail.findViewById(R.id.view_health_detail_value);
            assertEquals(e[1], text(value, R.id.tv_detail_data_value));
            assertEquals(detail.getString(units[i]), text(value, R.id.tv_detail_data_unit));
            if (e[2] != null) {
                assertEquals(e[2], text(detail.findViewById(R.id.view_health_detail_value2), R.id.tv_detail_data_value));
            }
            assertEquals(e[3], text(detail.findViewById(R.id.tv_judge_health_detail)));
            assertEquals(time, text(detail.findViewById(R.id.tv_time_health_detail)));
            // the first report of a kind today earns points, the second does not
            assertEquals(detail.getString(i < 5 ? R.string.submit_success : R.string.submit_success2),
                    ShadowToast.getTextOfLatestToast());
        }
        // The five first-of-kind reports bring the user's integral on the server to 25; the
        // repeated blood pressure report adds nothing.
        assertEquals("25", server.users.get(userid).get("integral").getAsString());
        Intent score = null;
        // Keeps the last score-update broadcast, which must carry the new total.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            score = "com.quatelix.ihealth.UPDATE_SCORE".equals(sent.getAction()) ? sent : score;
        }
        assertEquals("25", score.getStringExtra("user_mine"));
        // The tiles on the main screen opened earlier now show the newest entries.
        assertEquals("125/82", tile(main, R.id.main_health_bloodPressure_item));
        assertEquals("70", tile(main, R.id.main_health_weight_item));

        HealthCountActivity count = openCount("bloodPressure");
        HealthAllCountFragment all = (HealthAllCountFragment) page(count, 3);
        // The full list holds the two blood pressure entries, newest first.
        waitUntil(() -> all.dataList.size() == 2);
        assertEquals("125/82", all.dataList.get(0).value);
        openCount("bloodPressure").findViewById(R.id.tv_input_data_health_count).performClick();
        HealthContainerActivity input = build(HealthContainerActivity.class, waitForStart(HealthContainerActivity.class));
        ((EditText) input.findViewById(R.id.view_health_input_data_value).findViewById(R.id.et_input_data_value)).setText("140");
        ((EditText) input.findViewById(R.id.view_health_input_data_value2).findViewById(R.id.et_input_data_value)).setText("90");
        input.findViewById(R.id.tv_next_btn_health_input_data).performClick();
        waitForStart(HealthContainerActivity.class);
        // An entry made while the full list is already open is placed at the top of that same
        // list.
        assertEquals("140/90", all.dataList.get(0).value);
    }

    @Test
    public void aReadingEnteredBeforeTheAllListHasLoadedIsListed() {
        loginNewUser("13900001004", "123456");
        // Every count request fails, so the full list never gets data from the server.
        server.route("/health/count", req -> {
            throw new BackendServer.Fail("网络不给力");
        });
        HealthAllCountFragment all = (HealthAllCountFragment) page(openCount("oxygen"), 3);
        all.getView().findViewById(R.id.tv_input_data_health_all_count).performClick();
        HealthContainerActivity input = build(HealthContainerActivity.class, waitForStart(HealthContainerActivity.class));
        ((EditText) input.findViewById(R.id.view_health_input_data_value).findViewById(R.id.et_input_data_value)).setText("97");
        input.findViewById(R.id.tv_next_btn_health_input_data).performClick();
        waitForStart(HealthContainerActivity.class);
        // The reading entered from the full page is still listed even though the list never
        // loaded.
        assertEquals("97", all.dataList.get(0).value);
        // Nothing is logged under the Event tag along the way.
        assertTrue(ShadowLog.getLogsForTag("Event").isEmpty());
    }

    @Test
    public void chartsAndTheAllListShowTheServersReadings_anEmptyPeriodShowsItsMessage() {
        loginNewUser("13900001003", "123456");
        // days and values run in parallel: today 36.5, yesterday 37.0 and 36.6, three days back
        // 38.2, forty days back 37.5, and seven readings of 36.5 two days back.
        int[] days = {0, 1, 1, 3, 40, 2, 2, 2, 2, 2, 2, 2};
        String[] values = {"36.5", "37.0", "36.6", "38.2", "37.5", "36.5", "36.5", "36.5", "36.5", "36.5", "36.5", "36.5"};
        Set<YearMonth> months = new HashSet<>();
        for (int i = 0; i < days.length; i++) {
            report("temperature", values[i], BmiUtil.checkData("temperature", values[i]), "0", days[i]);
            // Collects the distinct calendar months the readings fall in; the month chart must
            // have one point per month.
            months.add(YearMonth.from(today().minusDays(days[i])));
        }
        HealthCountActivity count = openCount("temperature");

        List<PointValue> p = loaded(shown(count), 4);
        // x 6 is today and smaller x values are earlier days. Three days back gives 38.2, two days
        // back averages seven readings of 36.5 to 36.5, yesterday averages 37.0 and 36.6 to 36.8,
        // and today is 36.5; the reading forty days back falls outside the week.
        float[][] expected = {{3, 38.2f}, {4, 36.5f}, {5, 36.8f}, {6, 36.5f}};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], p.get(i).getX(), 0.01f);
            assertEquals(expected[i][1], p.get(i).getY(), 0.01f);
        }
        loaded(page(count, 1), 4);
        loaded(page(count, 2), months.size());

        HealthAllCountFragment all = (HealthAllCountFragment) page(count, 3);
        // On the full-list page the bottom button bar is hidden.
        assertEquals(View.GONE, count.findViewById(R.id.ll_bottom_btn_health_count).getVisibility());
        // The first load brings ten readings and onLoadMore brings the last two.
        waitUntil(() -> all.dataList.size() == 10);
        all.onLoadMore();
        waitUntil(() -> all.dataList.size() == 12);
        // The list runs newest first, so the reading from forty days back ends it.
        assertEquals("36.5", all.dataList.get(0).value);
        assertEquals("37.5", all.dataList.get(11).value);

        HealthCountFragment empty = shown(openCount("oxygen"));
        waitUntil(() -> empty.getView().findViewById(R.id.tv_no_data) != null);
        // A kind with no readings shows the empty-period message instead of a chart.
        assertEquals("您已经一周没有体检了", text(empty.getView(), R.id.tv_no_data));
    }

    @Test
    public void thePopupOpensTheBandsAndTheReasons_andItsBuyLinkTheProductPage() {
        String userid = loginNewUser("13900001004", "123456");
        openHealthTab();
        // Opening the health tab stores the blood pressure product URL for this user, and the buy
        // link checked below depends on it.
        waitUntil(() -> ProductHelper.findProductUrl(userid, "bloodPressure") != null);
        HealthCountActivity count = openCount("bloodPressure");

        count.findViewById(R.id.top_bar_health_count).findViewById(R.id.iv_top_bar_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("血压常识", text(popup.getContentView(), R.id.tv_health_popup_item_desc));
        popup.getContentView().findViewById(R.id.tv_health_popup_item_desc).performClick();
        HealthMedicalExplanationActivity2 bands = build(HealthMedicalExplanationActivity2.class,
                waitForStart(HealthMedicalExplanationActivity2.class));
        assertEquals("血压判定标准", text(bands.findViewById(R.id.top_bar_health_explanation), R.id.tv_top_bar_title));
        assertEquals(View.VISIBLE, bands.findViewById(R.id.second_perlay).getVisibility());
        // Each band view is drawn onto a bitmap of its own size, and every text it draws must end,
        // baseline plus descent, within the view's height.
        for (int id : new int[] {R.id.f_health_per, R.id.s_health_per}) {
            View per = bands.findViewById(id);
            Canvas canvas = new Canvas(Bitmap.createBitmap(per.getWidth(), per.getHeight(), Bitmap.Config.ARGB_8888));
            per.draw(canvas);
            ShadowCanvas drawn = shadowOf(canvas);
            for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
                ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(i);
                assertTrue(text.text + " is not cut off", text.y + text.paint.descent() <= per.getHeight());
            }
        }

        bands.findViewById(R.id.high_lay).performClick();
        HealthContainerActivity high = build(HealthContainerActivity.class, waitForStart(HealthContainerActivity.class));
        assertEquals("偏高", text(high.findViewById(R.id.top_bar_health_knowledge_detail), R.id.tv_top_bar_title));
        ViewGroup reasons = (ViewGroup) high.findViewById(R.id.ll_health_knowledge_detail_reason);
        // The reasons text is split on paragraph ends into one row per reason; the part of the
        // first paragraph before #### is that row's title.
        String[] texts = HealthKnowledgeUtils.checkReasons("bloodPressure", "high");
        assertEquals(texts[0].split("</p>").length, reasons.getChildCount());
        assertEquals(texts[0].split("</p>")[0].split("####")[0], text(reasons.getChildAt(0), R.id.tv_title_knowledge_detail_item));

        count.findViewById(R.id.top_bar_health_count).findViewById(R.id.iv_top_bar_right).performClick();
        // The popup is opened again to tap its buy link, which must start a VIEW intent for the
        // server's blood pressure shop page.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_health_popup_pay).performClick();
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals(server.baseUrl() + "/files/health_shop_bloodPressure.html", buy.getDataString());

        // A popup built around a freshly inflated view follows the kind it is given: temperature
        // here, sent on as the health_name extra.
        View supplied = View.inflate(count, R.layout.view_top_health_popup, null);
        new HealthPopupWindow(count, supplied).setHealthType("temperature");
        assertEquals("体温常识", text(supplied, R.id.tv_health_popup_item_desc));
        supplied.findViewById(R.id.tv_health_popup_item_desc).performClick();
        assertEquals("temperature", waitForStart(HealthMedicalExplanationActivity2.class).getStringExtra("health_name"));
    }
}
