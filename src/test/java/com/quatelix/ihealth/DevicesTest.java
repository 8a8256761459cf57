/*
 * Drives the health device screens end to end under Robolectric. Every test except the search test
 * logs in a new user, reaches screens by clicking, and turns each Intent the app starts into a
 * running activity with build. Readings are pushed in with ReceiveService.send, or with the
 * TemperatureDevice and BloodPressureDevice singletons. Each test gets a ReceiveService created
 * with Bluetooth on and destroyed afterwards. connect runs the bind page, then the search screen,
 * hands the search result back to the bind page and returns the test page that opens. Main-looper
 * work runs only when idle or waitUntil drains it, so view checks follow one of them.
 */
package com.quatelix.ihealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatelix.ihealth.activitys.rs.HealthContainerActivity;
import com.quatelix.ihealth.activitys.rs.MineDevContainerActivity;
import com.quatelix.ihealth.health.creative.ConnectActivity;
import com.quatelix.ihealth.health.creative.draw.DrawThreadPC80B;
import com.quatelix.ihealth.utils.BmiUtil;
import com.quatelix.ihealth.utils.analytics.BloodPressureDevice;
import com.quatelix.ihealth.utils.analytics.TemperatureDevice;
import com.quatelix.sdk.creative.service.ReceiveService;
import com.theme.ossist.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.Instant;

/** The health devices: my devices, the Creative pc304 and pc_80b, the bp_88a meter, the thermometer, the search. */
public class DevicesTest extends ServerTest {

    /**
     * Device code passed to switchOn and send and carried by the search Intent; the pc304 tests
     * use it for every reading.
     */
    private static final int PC300 = ReceiveService.DEVICE_PC300;

    /**
     * Kept so stopDeviceService destroys the same service instance that was created before the
     * test.
     */
    private ServiceController<ReceiveService> sdk;

    @Before
    public void bluetoothOnAndDeviceService() {
        // Bluetooth is enabled before any screen opens, since this runs ahead of every test.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        sdk = Robolectric.buildService(ReceiveService.class).create();
    }

    @After
    public void stopDeviceService() {
        // Pairs with the create in setUp, so every test starts with a fresh service instance.
        sdk.destroy();
    }

    @Test
    public void myDevicesFromMineListTheDevices_eachOpensItsBindPageWithPictureAndShopLink() {
        loginNewUser("13900000601", "123456");
        MainActivity main = openMain();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        idle();
        main.findViewById(R.id.item_main_mine_device).performClick();
        // waitForStart gives the Intent the click started and build runs it, so list is the device
        // list screen.
        MineDevContainerActivity list = build(waitForStart(MineDevContainerActivity.class));
        assertEquals(View.VISIBLE, list.findViewById(R.id.view_mine_my_device_pc304).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.view_mine_my_device_gs20g).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.view_mine_my_device_dt_8861).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.view_mine_my_device_pc_80b).getVisibility());

        // Each pair is a device row and the drawable its bind page must show; the loop clicks
        // every row from the same list screen.
        int[][] pictures = {{R.id.view_mine_my_device_pc304, R.drawable.sbcl_xy_0502004_dev_image},
                {R.id.view_mine_my_device_gs20g, R.drawable.sbcl_ykb_image},
                {R.id.view_mine_my_device_dt_8861, R.drawable.sbcl_gmtwj_image},
                {R.id.view_mine_my_device_pc_80b, R.drawable.sbcl_krk_image}};
        for (int[] p : pictures) {
            list.findViewById(p[0]).performClick();
            MineDevContainerActivity bind = build(waitForStart(MineDevContainerActivity.class));
            ImageView picture = (ImageView) bind.findViewById(R.id.iv_dev_img_mine_link_device);
            // getCreatedFromResId compares resource ids, so this passes only if the picture was
            // set from exactly that drawable.
            assertEquals(p[1], shadowOf(picture.getDrawable()).getCreatedFromResId());
            // From this list the bind page only presents the device, so its Next button must be
            // gone.
            assertEquals(View.GONE, bind.findViewById(R.id.tv_next_btn_mine_link_device).getVisibility());
            bind.findViewById(R.id.tv_pay_mine_link_device).performClick();
            // The shop link leaves the app, so it is read as the next started Intent instead of
            // being built into an activity.
            Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, shop.getAction());
            assertEquals("http://www.shop.example/", shop.getDataString());
        }
    }

    @Test
    public void pc304BloodPressure_failureToasts_resultShows_leavingAsks_nextSubmitsIt() {
        loginNewUser("13900000602", "123456");
        MainActivity main = openMain();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Switched on before connect, which waits for the search screen to report RESULT_OK.
        ReceiveService.switchOn(PC300);
        HealthContainerActivity page = connect("bloodPressure", R.id.view_mine_my_device_pc304);
        View next = page.findViewById(R.id.tv_next_btn_health_detail);

        // A start followed by error code 1 must toast entry 1 of bp_err_new and keep Next hidden,
        // as a failed run has nothing to submit.
        ReceiveService.send(PC300, ReceiveService.TYPE_BP_START);
        ReceiveService.send(PC300, ReceiveService.TYPE_BP_ERROR, 1);
        idle();
        assertEquals(page.getResources().getStringArray(R.array.bp_err_new)[1], ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, next.getVisibility());

        // A full run sends a start, a cuff reading of 160, then the result 128 over 82; the two
        // numbers fill the two value views.
        ReceiveService.send(PC300, ReceiveService.TYPE_BP_START);
        ReceiveService.send(PC300, ReceiveService.TYPE_BP_CUFF, 160);
        ReceiveService.send(PC300, ReceiveService.TYPE_BP_RESULT, 128, 82);
        idle();
        assertEquals("128", value(page, R.id.view_health_detail_value));
        assertEquals("82", value(page, R.id.view_health_detail_value2));
        assertEquals(page.getString(R.string.rs_main_health_bloodPressure_unit), unit(page, R.id.view_health_detail_value));
        assertEquals(BmiUtil.checkBloodPressure(128, 82), text(page, R.id.tv_judge_health_detail));
        // Only non-empty is checked, since the time depends on the clock when the result arrives.
        assertFalse(text(page, R.id.tv_time_health_detail).isEmpty());
        assertEquals(View.VISIBLE, next.getVisibility());

        // Back with an unsubmitted result asks for confirmation; dismissing it keeps the page open
        // for the submit below.
        page.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("您的测量数据还没提交, 确定退出?"));
        ask.dismiss();

        // Next hides once the upload answers, and the main screen's blood pressure item then shows
        // the pair joined as 128/82.
        next.performClick();
        waitUntil(() -> next.getVisibility() == View.GONE);
        assertEquals("128/82", text(main.findViewById(R.id.main_health_bloodPressure_item), R.id.tv_health_item_value));
    }

    @Test
    public void pc304ReadingsOfEachKindShowWithTheirUnitAndJudge() {
        loginNewUser("13900000603", "123456");
        ReceiveService.switchOn(PC300);
        // connect runs once, with the temperature kind, to link pc304; each kind in the loop then
        // reaches its test page through Next on the bind page.
        connect("temperature", R.id.view_mine_my_device_pc304);
        // Each row holds the health kind, message type, raw value sent, shown text and unit
        // string. 381 shows as 38.1 and 56 as 5.6, so temperature and glucose arrive in tenths,
        // while oxygen and ECG arrive whole.
        Object[][] kinds = {
                {"temperature", ReceiveService.TYPE_TEMPERATURE, 381, "38.1", R.string.rs_main_health_temperature_unit},
                {"bloodGlucose", ReceiveService.TYPE_GLUCOSE, 56, "5.6", R.string.rs_main_health_bloodGlucose_unit},
                {"oxygen", ReceiveService.TYPE_SPO2, 97, "97", R.string.rs_main_health_oxygen_unit},
                {"ECG", ReceiveService.TYPE_ECG_RESULT, 72, "72", R.string.rs_main_health_ECG_unit}};
        for (Object[] k : kinds) {
            // pc304 is linked now: Next of its bind page goes straight to the test page.
            openBindPage((String) k[0], R.id.view_mine_my_device_pc304)
                    .findViewById(R.id.tv_next_btn_mine_link_device).performClick();
            HealthContainerActivity page = build(waitForStart(HealthContainerActivity.class));
            ReceiveService.send(PC300, (Integer) k[1], (Integer) k[2]);
            idle();
            assertEquals(k[3], value(page, R.id.view_health_detail_value));
            assertEquals(page.getString((Integer) k[4]), unit(page, R.id.view_health_detail_value));
            // The judge is compared with BmiUtil.checkData for the same kind and text, so the test
            // does not fix each judgement's wording.
            assertEquals(BmiUtil.checkData((String) k[0], (String) k[3]), text(page, R.id.tv_judge_health_detail));
            assertEquals(View.VISIBLE, page.findViewById(R.id.tv_next_btn_health_detail).getVisibility());
        }
    }

    @Test
    public void thermometerAndBloodPressureMeterResultsReachTheTestPageAndAreSubmitted() {
        loginNewUser("13900000604", "123456");
        // The thermometer is switched on through TemperatureDevice rather than ReceiveService, and
        // Next on its bind page leads to the test page without the search screen.
        TemperatureDevice.getInstance().switchOn();
        openBindPage("temperature", R.id.view_mine_my_device_dt_8861)
                .findViewById(R.id.tv_next_btn_mine_link_device).performClick();
        HealthContainerActivity page = build(waitForStart(HealthContainerActivity.class));
        // The value is read straight after measured, without idling the looper.
        TemperatureDevice.getInstance().measured(37.6f);
        assertEquals("37.6", value(page, R.id.view_health_detail_value));
        assertEquals(BmiUtil.checkData("temperature", "37.6"), text(page, R.id.tv_judge_health_detail));
        submit(page);

        // The bp_88a bind page is opened directly, with its device name in arg_param2 and its own
        // page type, not through the device list.
        Bundle args = new Bundle();
        args.putString("arg_param1", "bloodPressure");
        args.putString("arg_param2", "device_bp_88a");
        MineDevContainerActivity.startA(args, MineDevContainerActivity.MineDevPageType.MINE_LINK_BLOODPRESSURE_TT_DIVECE_FRAGMENT);
        MineDevContainerActivity bind = build(waitForStart(MineDevContainerActivity.class));
        // With the meter still off, the first Next must toast that no device was found; after
        // switchOn the same button opens the test page.
        bind.findViewById(R.id.tv_next_btn_mine_link_device).performClick();
        assertEquals("未搜索到设备", ShadowToast.getTextOfLatestToast());
        BloodPressureDevice.getInstance().switchOn();
        bind.findViewById(R.id.tv_next_btn_mine_link_device).performClick();
        page = build(waitForStart(HealthContainerActivity.class));
        // 135 over 88 fills both value views; submit then checks that Next is shown and waits for
        // it to hide.
        BloodPressureDevice.getInstance().measured(135, 88);
        assertEquals("135", value(page, R.id.view_health_detail_value));
        assertEquals("88", value(page, R.id.view_health_detail_value2));
        submit(page);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pc80bEcgWaveIsDrawn_abnormalToasts_resultShows_closingStopsTheDrawing() throws Exception {
        loginNewUser("13900000605", "123456");
        int pc80b = ReceiveService.DEVICE_PC80B;
        ReceiveService.switchOn(pc80b);
        HealthContainerActivity page = connect("ECG", R.id.view_mine_my_device_pc_80b);
        View drawer = page.findViewById(R.id.dev_test_pc80b_ecg_view_draw);
        // Before any wave arrives, every pixel of the drawing view is 0.
        assertEquals(0, inkOf(drawer));

        ReceiveService.send(pc80b, ReceiveService.TYPE_ECG_START);
        // 200 samples of a sine with amplitude 60 and a period of about 50 samples (2π·8); for
        // example sample 12 is (int)(60·sin 1.5) = 59.
        int[] wave = new int[200];
        for (int i = 0; i < wave.length; i++) {
            wave[i] = (int) (60 * Math.sin(i / 8.0));
        }
        ReceiveService.send(pc80b, ReceiveService.TYPE_ECG_WAVE, wave);
        // The drawing thread drains DrawThreadPC80B.WAVE; once it is empty every sample has been
        // taken, and over 100 painted pixels shows the wave was drawn.
        waitUntil(DrawThreadPC80B.WAVE::isEmpty);
        assertTrue(inkOf(drawer) > 100);

        // Result 0 must toast the second-last entry of ecg_measureres; result 75 then shows like
        // any reading, with the judge and Next.
        ReceiveService.send(pc80b, ReceiveService.TYPE_ECG_RESULT, 0);
        idle();
        String[] results = page.getResources().getStringArray(R.array.ecg_measureres);
        assertEquals(results[results.length - 2], ShadowToast.getTextOfLatestToast());
        ReceiveService.send(pc80b, ReceiveService.TYPE_ECG_RESULT, 75);
        idle();
        assertEquals("75", value(page, R.id.view_health_detail_value));
        assertEquals(BmiUtil.checkData("ECG", "75"), text(page, R.id.tv_judge_health_detail));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_next_btn_health_detail).getVisibility());

        // The fragment's drawThread field is read by reflection; commitNow runs the removal at
        // once, and the thread must end within 2 seconds.
        android.support.v4.app.Fragment test = page.getSupportFragmentManager().findFragmentById(R.id.container);
        Thread drawing = ReflectionHelpers.getField(test, "drawThread");
        page.getSupportFragmentManager().beginTransaction().remove(test).commitNow();
        drawing.join(2000);
        assertFalse(drawing.isAlive());
    }

    @Test
    public void searchScreenAsksTheServiceToSearchAndTimesOutAfter15s() throws Exception {
        // The search screen is built by hand with the device code extra, and the start time is
        // taken just before so the elapsed time can be measured.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectActivity.class).putExtra("device", PC300);
        Instant start = Instant.now();
        ConnectActivity search = Robolectric.buildActivity(ConnectActivity.class, intent).setup().get();
        // The first broadcast the app sent is the discovery request, and it carries the same
        // device code.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("startDiscovery", ask.getAction());
        assertEquals(PC300, ask.getIntExtra("device", 0));
        // The search counts real seconds (Robolectric's clock does not move by itself).
        while (!search.isFinishing() && Duration.between(start, Instant.now()).getSeconds() < 60) {
            idle();
            Thread.sleep(50);
        }
        // Finishing after at least 15 seconds with the timeout toast shows the search gave up by
        // itself; the 60-second cap only bounds the loop.
        assertTrue(search.isFinishing());
        assertTrue(Duration.between(start, Instant.now()).getSeconds() >= 15);
        assertEquals("连接超时，未搜索到设备", ShadowToast.getTextOfLatestToast());
    }

    /** The device list of a health kind (as the health pages open it), then the bind page of one device. */
    private MineDevContainerActivity openBindPage(String kind, int item) {
        // arg_param1 carries the health kind; the list screen is built, the device row is clicked,
        // and the next started Intent is the bind page.
        Bundle args = new Bundle();
        args.putString("arg_param1", kind);
        MineDevContainerActivity.startA(args, MineDevContainerActivity.MineDevPageType.MINE_MY_DIVECE_FRAGMENT);
        build(waitForStart(MineDevContainerActivity.class)).findViewById(item).performClick();
        return build(waitForStart(MineDevContainerActivity.class));
    }

    /** Next on the bind page, the search screen until it links the device, then the test page it opens. */
    private HealthContainerActivity connect(String kind, int item) {
        MineDevContainerActivity bind = openBindPage(kind, item);
        // Next on the bind page starts the search screen for a result; it is built by hand and
        // polled until its result code is RESULT_OK.
        bind.findViewById(R.id.tv_next_btn_mine_link_device).performClick();
        Intent searchIntent = waitForStart(ConnectActivity.class);
        ConnectActivity search = Robolectric.buildActivity(ConnectActivity.class, searchIntent).setup().get();
        waitUntil(() -> shadowOf(search).getResultCode() == Activity.RESULT_OK);
        // The search result is delivered to the bind page by hand with receiveResult, and the bind
        // page then starts the test page.
        shadowOf(bind).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        return build(waitForStart(HealthContainerActivity.class));
    }

    private void submit(HealthContainerActivity page) {
        View next = page.findViewById(R.id.tv_next_btn_health_detail);
        // Checking Next is visible first makes submit fail at once when there is no result to
        // send.
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        waitUntil(() -> next.getVisibility() == View.GONE);
    }

    /**
     * Reads the activity class from the Intent's component, hence the unchecked cast; it idles
     * after setup so work posted during creation has run before the caller reads views.
     */
    private static <T extends Activity> T build(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) classOf(intent);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // A class that cannot be found becomes an AssertionError, so callers need not declare
            // a checked exception.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String value(Activity a, int id) {
        // Looks inside the detail block with the given id for its tv_detail_data_value, so one id
        // names a whole value-and-unit block.
        return ((TextView) a.findViewById(id).findViewById(R.id.tv_detail_data_value)).getText().toString();
    }

    private static String unit(Activity a, int id) {
        return ((TextView) a.findViewById(id).findViewById(R.id.tv_detail_data_unit)).getText().toString();
    }

    /** How many pixels the view draws. */
    private static int inkOf(View view) {
        // The bitmap has the view's laid-out size, so the view must already have been measured
        // with a non-zero width and height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int ink = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // A pixel counts when any channel, alpha included, is non-zero, so a transparent
                // background adds nothing.
                if (bitmap.getPixel(x, y) != 0) {
                    ink++;
                }
            }
        }
        return ink;
    }
}
