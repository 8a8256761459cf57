/*
 * Drives the weight-scale flows end to end against the test server: a user with a stored profile
 * opens the weight device list, the scale's bind page and the scale page, then scale readings are
 * injected and the pages are checked. The Belter path feeds raw frames through
 * BthCommService.weigh, and the SHHC path uses WeightBleManager's switchOn and measured. Each
 * helper builds the activity whose start it waits for, so the call order in a test follows the
 * app's screen order. Each test uses its own phone number so every registration is new.
 */
package com.quatelix.ihealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.quatelix.ihealth.activitys.rs.HealthContainerActivity;
import com.quatelix.ihealth.activitys.rs.MineDevContainerActivity;
import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.db.DbHelper;
import com.quatelix.ihealth.fragment.HealthInputDataFragment;
import com.quatelix.ihealth.health.Weight2RsActivity;
import com.quatelix.ihealth.model.rs.HealthCountAllData;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.utils.BmiUtil;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.sdk.belter.ble.BthCommService;
import com.quatelix.sdk.weight.ble.WeightBleManager;
import com.theme.ossist.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The body-fat scales: from the weight device list through the scale page to the weight test page. */
public class ScaleTest extends ServerTest {

    /**
     * Reference frame whose reading the first test expects as 60.0 kg and 20.8 BMI. The frames in
     * the second test change only one or two of its values, so each change can be tied to its
     * effect.
     */
    private static final String FRAME = "253 18 88 0 0 0 0 0 0 0 170 44 18 38 17 144 30 5 5 220";

    /**
     * Created before each test and destroyed after it, so no connection or search timer carries
     * into the next test.
     */
    private ServiceController<BthCommService> scale;

    @Before
    public void bluetoothOnAndScaleService() {
        // Bluetooth is turned on first so the scale pages find an enabled adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        scale = Robolectric.buildService(BthCommService.class).create();
        // Any bindService call for BthCommService now gets this created instance's binder, so the
        // pages and the test drive the same service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BthCommService.class), scale.get().onBind(null));
    }

    @After
    public void stopScaleService() {
        scale.destroy();
    }

    @Test
    public void scaleFrameShowsTheEightValues_isSubmitted_searchEndingWithoutReadingClosesThePage() {
        HealthContainerActivity page = openWeightTestPage("13900000611");
        BthCommService.weigh(FRAME);
        idle();
        Object[][] shown = {{R.id.view_health_detail_value_weight, "60.0"}, {R.id.view_health_detail_value_bmi, "20.8"},
                {R.id.view_health_detail_value_zhifang, "30.0"}, {R.id.view_health_detail_value2_jirou, "40.0"},
                {R.id.view_health_detail_value_shuifen, "55.0"}, {R.id.view_health_detail_value2_guliang, "3.0"},
                {R.id.view_health_detail_value_bmr, "1500.0"}, {R.id.view_health_detail_value2_neizang, "5.0"}};
        for (Object[] v : shown) {
            // Each entry in shown is a detail row id paired with its text. value() reads the inner
            // tv_detail_data_value of that row.
            assertEquals(v[1], value(page, (Integer) v[0]));
        }
        // Compared with BmiUtil's own verdict for 20.8 rather than fixed text, so a wording change
        // there does not break this test.
        assertEquals(BmiUtil.checkBmi(20.8f), text(page, R.id.tv_judge_health_detail));

        TextView next = (TextView) page.findViewById(R.id.tv_next_btn_health_detail);
        next.performClick();
        // Submitting is asynchronous. The next button hides once the upload returns, and only then
        // is the stored body weight checked.
        waitUntil(() -> next.getVisibility() == android.view.View.GONE);
        assertEquals("60.0", String.valueOf(UserPrefs.getBodyWeight()));

        // With no further reading, letting SEARCH_MS pass ends the search: the "no device found"
        // toast appears and the page closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BthCommService.SEARCH_MS));
        assertEquals("未搜索到设备", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void scaleFrameRules_lowBytesPadded_fatErrorIsADataError_over100IsRefused_shortFrameDropped() {
        HealthContainerActivity page = openWeightTestPage("13900000612");
        int weight = R.id.view_health_detail_value_weight;

        // Only the third value differs from FRAME (5 instead of 88). With the height of 170, 51.7
        // / 1.7² ≈ 17.89 gives the 17.9 BMI.
        BthCommService.weigh("253 18 5 0 0 0 0 0 0 0 170 44 18 38 17 144 30 5 5 220");
        idle();
        assertEquals("51.7", value(page, weight));
        assertEquals("17.9", value(page, R.id.view_health_detail_value_bmi));

        // The twelfth value becomes 255. The verdict turns to "data error", and the weight keeps
        // the earlier 51.7, so the frame is not taken as a new weight.
        BthCommService.weigh("253 18 88 0 0 0 0 0 0 0 170 255 18 38 17 144 30 5 5 220");
        idle();
        assertEquals("数据错误", text(page, R.id.tv_judge_health_detail));
        assertEquals("51.7", value(page, weight));

        // The eleventh value drops from 170 to 20. A "data error, please measure again" toast
        // appears and the weight stays 51.7.
        BthCommService.weigh("253 18 88 0 0 0 0 0 0 0 20 44 18 38 17 144 30 5 5 220");
        idle();
        assertEquals("数据错误，请重新测量！", ShadowToast.getTextOfLatestToast());
        assertEquals("51.7", value(page, weight));

        // A six-value frame is ignored. These checks depend on the order above, because 51.7 must
        // still be the last good reading.
        BthCommService.weigh("253 18 88 0 0 0");
        idle();
        assertEquals("51.7", value(page, weight));

        int muscle = R.id.view_health_detail_value2_jirou;
        // Only the sixteenth value changes (144 to 5), and muscle reads 26.1. Next, the fifteenth
        // and sixteenth values change together, giving 24.0.
        BthCommService.weigh("253 18 88 0 0 0 0 0 0 0 170 44 18 38 17 5 30 5 5 220");
        idle();
        assertEquals("26.1", value(page, muscle));
        BthCommService.weigh("253 18 88 0 0 0 0 0 0 0 170 44 18 38 9 240 30 5 5 220");
        idle();
        assertEquals("24.0", value(page, muscle));
        // The second and third values change (18 to 2, 88 to 100), and the weight reads 61.2.
        BthCommService.weigh("253 2 100 0 0 0 0 0 0 0 170 44 18 38 17 144 30 5 5 220");
        idle();
        assertEquals("61.2", value(page, weight));
    }

    @Test
    public void shhcScale_noLinkOffersReconnectAndManualEntry_aReadingIsRetestedAndSubmitted() {
        Weight2RsActivity scalePage = openScalePage("13900000613");
        WeightBleManager shhc = WeightBleManager.getInstance(scalePage);
        // No SHHC scale is switched on, so after the search time and ten more seconds the "device
        // connection failed" toast shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BthCommService.SEARCH_MS + 10000));
        assertEquals("设备连接失败!", ShadowToast.getTextOfLatestToast());

        // The height is saved before manual entry, so the entry page has it.
        UserPrefs.saveBodyHeight("170");
        scalePage.findViewById(R.id.input_btn).performClick();
        Fragment input = build(HealthContainerActivity.class, waitForStart(HealthContainerActivity.class))
                .getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(input instanceof HealthInputDataFragment);
        // The manual entry page opens in weight mode, going by the argument it was given.
        assertEquals("weight", input.getArguments().getString("arg_param1"));

        // The scale must be switched on before reconnecting, or the next search would fail again.
        shhc.switchOn("SHHC-7202");
        scalePage.findViewById(R.id.reconnect_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BthCommService.SEARCH_MS + 1000));
        assertEquals(View.VISIBLE, scalePage.findViewById(R.id.connect_success_lin).getVisibility());
        shhc.measured(70f, "25.0", "50.0", "35.0", "2.8", "1600", "6");
        idle();
        assertEquals("70.0 Kg", text(scalePage, R.id.weight_tv));
        // Retest resets the shown weight to "0 Kg", so the 70 kg reading is dropped and only the
        // next reading is committed.
        scalePage.findViewById(R.id.retest_btn).performClick();
        assertEquals("0 Kg", text(scalePage, R.id.weight_tv));
        shhc.measured(60f, "30.0", "55.0", "40.0", "3.0", "1500", "5");
        idle();

        scalePage.findViewById(R.id.commit_btn).performClick();
        HealthContainerActivity page = build(HealthContainerActivity.class, waitForStart(HealthContainerActivity.class));
        assertEquals("60.0", value(page, R.id.view_health_detail_value_weight));
        // 60 / 1.7² ≈ 20.76 gives 20.8.
        assertEquals("20.8", value(page, R.id.view_health_detail_value_bmi));
        page.findViewById(R.id.tv_next_btn_health_detail).performClick();
        waitUntil(() -> page.findViewById(R.id.tv_next_btn_health_detail).getVisibility() == View.GONE);
        final HealthCountAllData[] list = new HealthCountAllData[1];
        ApiClient.getHealthCountData("1", "all", "weight", new ResponseCallback<HealthCountAllData>() {
            @Override
            public void onSuccess(HealthCountAllData data) {
                list[0] = data;
            }
        });
        waitUntil(() -> list[0] != null);
        // The newest weight record joins the eight values with slashes. It matches the second
        // reading, so the discarded 70 kg reading never reached the server.
        assertEquals("60.0/20.8/30.0/40.0/55.0/3.0/1500/5", list[0].list.get(0).value);
        shhc.switchOff("SHHC-7202");
    }

    @Test
    public void manualEntryFirstThenConnect_theProgressIsTheScalePages_aProfileWithoutGenderStillSetsTheHeight() {
        // Height 160 and gender 0, and this time the ef700b4 row.
        weightDevices("13900000614", 160, 0).findViewById(R.id.view_mine_my_device_ef700b4).performClick();
        Weight2RsActivity scalePage = build(Weight2RsActivity.class, waitForStart(Weight2RsActivity.class));
        UserPrefs.saveBodyHeight("160");
        scalePage.findViewById(R.id.input_btn).performClick();
        // The manual entry page is opened and then closed, so the scale page is back in front
        // before connecting.
        build(HealthContainerActivity.class, waitForStart(HealthContainerActivity.class)).finish();
        WeightBleManager shhc = WeightBleManager.getInstance(scalePage);
        shhc.switchOn("SHHC-7202");
        scalePage.findViewById(R.id.tv_next_btn_mine_link_device).performClick();
        // The progress dialog's base context must be the scale page, not the closed entry page.
        assertSame(scalePage, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BthCommService.SEARCH_MS + 1000));
        shhc.measured(64f, "30.0", "55.0", "40.0", "3.0", "1500", "5");
        idle();
        // 64 / 1.6² = 25.0, so the BMI is computed with gender 0 as well.
        assertEquals("25.0", text(scalePage, R.id.bmi_tv));
        shhc.switchOff("SHHC-7202");
    }

    /** A user with a full profile opens the weight devices, the scale's bind page and the scale page, and taps next. */
    private Weight2RsActivity openScalePage(String phone) {
        // Each build takes the intent of the start it waited for, so the three pages open in the
        // app's own order.
        weightDevices(phone, 170, 1).findViewById(R.id.view_mine_my_device_gs20g).performClick();
        build(MineDevContainerActivity.class, waitForStart(MineDevContainerActivity.class))
                .findViewById(R.id.tv_next_btn_mine_link_device).performClick();
        Weight2RsActivity scalePage = build(Weight2RsActivity.class, waitForStart(Weight2RsActivity.class));
        scalePage.findViewById(R.id.tv_next_btn_mine_link_device).performClick();
        idle();
        return scalePage;
    }

    /** A user of that height and gender opens the weight devices. */
    private MineDevContainerActivity weightDevices(String phone, int height, int gender) {
        // The profile is written to the local database after login, which is where the scale pages
        // read height, gender and age from.
        loginNewUser(phone, "123456");
        UserData user = DbHelper.findById(UserData.class, UserPrefs.getUserId());
        user.height = height;
        user.gender = gender;
        user.age = "19900101";
        DbHelper.update(user);

        Bundle args = new Bundle();
        args.putString("arg_param1", "weight");
        MineDevContainerActivity.startA(args, MineDevContainerActivity.MineDevPageType.MINE_MY_DIVECE_FRAGMENT);
        return build(MineDevContainerActivity.class, waitForStart(MineDevContainerActivity.class));
    }

    /** The scale page as above, with the Belter scale switched on: it links, and the weight test page opens. */
    private HealthContainerActivity openWeightTestPage(String phone) {
        openScalePage(phone);
        // Switching the Belter scale on lets the scale page link, which opens the weight test
        // page.
        BthCommService.scaleOn();
        return build(HealthContainerActivity.class, waitForStart(HealthContainerActivity.class));
    }

    private static <T extends Activity> T build(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume. The idle that follows runs
        // the work those steps posted.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs only the tasks that are due now; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String value(Activity a, int id) {
        // Detail rows share one layout, so the value is found inside the row by its common id.
        return ((TextView) a.findViewById(id).findViewById(R.id.tv_detail_data_value)).getText().toString();
    }
}
