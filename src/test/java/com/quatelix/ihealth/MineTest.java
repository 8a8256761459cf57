/*
 * Walks the mine tab's screens, mostly as a freshly logged-in user. Screens open by building the
 * Intent the app last started. They are then used through their views, and waitUntil covers
 * replies from the server. open records every ActivityController in opened, and closeScreens
 * pauses, stops and destroys them after each test. call and uploadYesterday reach the server
 * directly through ApiClient, to prepare data or read it back. server.seed and server.users are
 * edited to change what the server answers. Work posted to the main looper is run by idling it.
 */
package com.quatelix.ihealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatelix.ihealth.activitys.AboutIhealthActivity;
import com.quatelix.ihealth.activitys.FeedBackActivity;
import com.quatelix.ihealth.activitys.MyCollectionActivity2;
import com.quatelix.ihealth.activitys.SettingTargetActivity;
import com.quatelix.ihealth.activitys.rs.MineContainerActivity;
import com.quatelix.ihealth.activitys.rs.MineContainerActivity.MinePageType;
import com.quatelix.ihealth.activitys.rs.MineDevContainerActivity;
import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.model.ResultModel;
import com.quatelix.ihealth.mvp.PersonalInfoPresenter;
import com.quatelix.ihealth.mvp.SettingPresenter;
import com.quatelix.ihealth.presenter.view.SettingView;
import com.quatelix.ihealth.utils.DensityUtils;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.weiget.RsMineItemView;
import com.quatelix.ihealth.weiget.RsUpdateImageView;
import com.quatelix.ihealth.weiget.UpgradeDialog;
import com.theme.ossist.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import server.MineRoutes;

/**
 * The mine tab's jobs, as a logged-in user: the tab, personal data, step target, rank, points, feedback and
 * settings, with the backend stand-in running.
 */
public class MineTest extends ServerTest {

    /**
     * Taken in setUp; its shadow supplies the started Intents and the sent broadcasts.
     */
    private Application app;
    /**
     * Filled by open in opening order so closeScreens can end them; screens built directly with
     * Robolectric.buildActivity are not added.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            // Each opened screen goes through pause, stop and destroy in that order.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void mineTabShowsTheServersUserAndOpensEachRow() {
        loginNewUser("13800000001", "secret1");
        // The nickname is changed on the server before the main screen opens, so the tab must show
        // the value it loads from the server.
        call("/user/update", "userid", UserPrefs.getUserId(), "field", "nickname", "value", "跑步者");
        // The user gets a pic served as a 90 by 60 image; at 3:2 it can be told from the square
        // placeholders by showsPhoto.
        server.users.get(UserPrefs.getUserId()).addProperty("pic",
                server.putFile("me.png", BackendServer.picture("3366CC", 90, 60)));
        Activity main = mineTab();
        waitUntil(() -> "跑步者".equals(text(main, R.id.tv_username_main_mine)));
        waitUntil(() -> showsPhoto(main, R.id.iv_headpic_main_mine));
        // A new user shows 0 points and a step target of 10000.
        assertEquals("健康号：" + UserPrefs.getUserId(), text(main, R.id.tv_userid_main_mine));
        assertEquals("积分：0", text(main, R.id.tv_integral_main_mine));
        assertEquals("10000", value(main, R.id.item_main_mine_sport_target));

        // rows and screens are parallel, so the row at index i must start the class at index i;
        // four of the rows lead to MineContainerActivity.
        int[] rows = {R.id.rl_main_mine_userinfo, R.id.item_main_mine_sport_target, R.id.item_main_mine_device,
                R.id.item_main_mine_rank, R.id.item_main_mine_integral_desc, R.id.item_main_mine_collection,
                R.id.item_user_suggestion, R.id.item_user_setting};
        Class<?>[] screens = {MineContainerActivity.class, SettingTargetActivity.class,
                MineDevContainerActivity.class, MineContainerActivity.class, MineContainerActivity.class,
                MyCollectionActivity2.class, FeedBackActivity.class, MineContainerActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes the Intent, so each check sees only the Intent its
            // own row started.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void personalDataShowsEachSavedChange() throws Exception {
        loginNewUser("13800000002", "secret1");
        Activity main = mineTab();
        main.findViewById(R.id.rl_main_mine_userinfo).performClick();
        Activity person = openNext();

        person.findViewById(R.id.item_username_mine_person).performClick();
        Activity edit = openNext();
        // Submitting with no nickname must toast and save nothing; after setText the second submit
        // saves.
        edit.findViewById(R.id.tv_next_btn_user_contanier).performClick();
        assertEquals("请设置昵称后提交", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_username_user)).setText("跑步者");
        edit.findViewById(R.id.tv_next_btn_user_contanier).performClick();
        // The row updates once the server answers, and the app broadcasts UPDATE_USERNAME with the
        // new name in the username extra.
        waitUntil(() -> "跑步者".equals(value(person, R.id.item_username_mine_person)));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.quatelix.ihealth.UPDATE_USERNAME"
                .equals(i.getAction()) && "跑步者".equals(i.getStringExtra("username"))));

        person.findViewById(R.id.item_gender_mine_person).performClick();
        edit = openNext();
        ((CheckBox) edit.findViewById(R.id.cb_sex_user)).setChecked(true);
        edit.findViewById(R.id.tv_next_btn_user_contanier).performClick();
        waitUntil(() -> "女".equals(value(person, R.id.item_gender_mine_person)));

        person.findViewById(R.id.item_birtday_mine_person).performClick();
        edit = openNext();
        ((DatePicker) edit.findViewById(R.id.view_birthday_user)).updateDate(1985, 2, 2);
        edit.findViewById(R.id.tv_next_btn_user_contanier).performClick();
        waitUntil(() -> "19850302".equals(value(person, R.id.item_birtday_mine_person)));

        // One ruler tick is 10 dp in pixels, so drags given in ticks hold on any screen density.
        int tick = DensityUtils.dip2px(app, 10);
        person.findViewById(R.id.item_high_mine_person).performClick();
        edit = openNext();
        // Dragging right by 5 ticks must give 165, so the height ruler starts at 170 and moves 1
        // per tick.
        drag(edit.findViewById(R.id.view_high_user), 5 * tick);
        assertEquals("165", text(edit, R.id.tv_user_height_value));
        edit.findViewById(R.id.tv_next_btn_user_contanier).performClick();
        waitUntil(() -> "165".equals(value(person, R.id.item_high_mine_person)));

        person.findViewById(R.id.item_weight_mine_person).performClick();
        edit = openNext();
        // A drag of 75 ticks to the right must land the weight on 52.5.
        drag(edit.findViewById(R.id.view_weight_user), 75 * tick);
        edit.findViewById(R.id.tv_next_btn_user_contanier).performClick();
        waitUntil(() -> "52.5".equals(value(person, R.id.item_weight_mine_person)));

        person.findViewById(R.id.iv_headpic_mine_person).performClick();
        edit = openNext();
        // The head picture row opens a picker screen, which itself starts an activity for a
        // result.
        edit.findViewById(R.id.rl_headpic_user).performClick();
        Activity picker = openNext();
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The 900 by 600 PNG written above is returned as the picked data uri, as a chooser would
        // return it.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        edit.findViewById(R.id.tv_next_btn_user_contanier).performClick();
        // Once saved, the 3:2 photo must replace the placeholder on both the personal data screen
        // and the main screen, and the main screen keeps the new name.
        waitUntil(() -> showsPhoto(person, R.id.iv_headpic_mine_person));
        assertTrue(showsPhoto(main, R.id.iv_headpic_main_mine));
        assertEquals("跑步者", text(main, R.id.tv_username_main_mine));

        // The server's record is read back: name, height, weight, and a pic URL whose bytes match
        // the size of the image the app saved at HEAD_IMAGE_PATH.
        JsonObject user = call("/user/info", "userid", UserPrefs.getUserId());
        assertEquals("跑步者", user.get("username").getAsString());
        assertEquals(165, user.get("height").getAsInt());
        assertEquals(52.5f, user.get("weight").getAsFloat(), 0f);
        try (InputStream served = new URL(user.get("pic").getAsString()).openStream()) {
            assertEquals(new File(RsUpdateImageView.HEAD_IMAGE_PATH).length(), served.readAllBytes().length);
        }
    }

    @Test
    public void personalDataRowGivesEmptyValue_showsItsIconAgain_changesLayoutInPlace() {
        loginNewUser("13800000009", "secret1");
        mineTab().findViewById(R.id.rl_main_mine_userinfo).performClick();
        Activity person = openNext();
        RsMineItemView gender = (RsMineItemView) person.findViewById(R.id.item_gender_mine_person);
        assertEquals("", gender.getValue());

        // setShowIcon(true) must make the row's icon visible again.
        gender.setShowIcon(true);
        assertEquals(View.VISIBLE, gender.findViewById(R.id.iv_item_icon).getVisibility());

        // The child count is taken before the layout changes, so setMyDeviceShow and setValue must
        // restyle the row without adding views.
        int children = gender.getChildCount();
        gender.setMyDeviceShow(true);
        gender.setValue("女");
        assertEquals(children, gender.getChildCount());
        assertEquals("女", value(person, R.id.item_gender_mine_person));
    }

    @Test
    public void headPictureScreenOpensWithoutALocalRecord() {
        loginNewUser("13800000009", "secret1");
        // The saved user id is replaced by one with no local record before the personal data page
        // opens.
        UserPrefs.saveUserId("no-local-row");
        Activity person = openMine(null, MinePageType.MINE_PERSONAL_DATA_FRAGMENT);
        person.findViewById(R.id.iv_headpic_mine_person).performClick();
        Activity edit = openNext();
        // isShown needs the view and every parent visible, so the editor did render its head
        // picture section.
        assertTrue(edit.findViewById(R.id.rl_headpic_user).isShown());
    }

    @Test
    public void stepTargetBaseCustomAndCancel() {
        // Built directly, without login; the controller is kept so the screen can be paused and
        // stopped later.
        ActivityController<SettingTargetActivity> c = Robolectric.buildActivity(SettingTargetActivity.class).setup();
        SettingTargetActivity target = c.get();
        target.findViewById(R.id.rl_custom_steps).performClick();
        targetDialogAnswer("8000", R.id.bt_confirm);
        assertEquals("自定义目标 8000 步", text(target, R.id.tv_custom_steps));
        target.findViewById(R.id.rl_custom_steps).performClick();
        // Reopening the dialog must prefill the current target, 8000.
        assertEquals("the dialog starts from the screen's target", "8000",
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_target)).getText().toString());
        // Cancel with 9000 typed must leave the target at 8000.
        targetDialogAnswer("9000", R.id.bt_cancle);
        assertEquals("自定义目标 8000 步", text(target, R.id.tv_custom_steps));
        // Pause and stop run before UserPrefs is read, so the check holds whether the screen saves
        // on confirm or when it stops.
        c.pause().stop();
        assertEquals(8000, UserPrefs.getTargetSteps());
        assertTrue(UserPrefs.getIsCustomTargetSteps());

        // The base row resets the target to 10000 and clears the custom flag at once, with no stop
        // needed.
        target.findViewById(R.id.rl_base_steps).performClick();
        assertEquals(10000, UserPrefs.getTargetSteps());
        assertFalse(UserPrefs.getIsCustomTargetSteps());
        assertTrue(((CheckBox) target.findViewById(R.id.cb_base_steps)).isChecked());
    }

    @Test
    public void targetDialogRefusesAnEmptyOrZeroValue() {
        Activity target = Robolectric.buildActivity(SettingTargetActivity.class).setup().get();
        // An empty field and 0 must each toast and leave the dialog open; it is dismissed by hand
        // before the next try.
        for (String bad : new String[] {"", "0"}) {
            target.findViewById(R.id.rl_custom_steps).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_target)).setText(bad);
            dialog.findViewById(R.id.bt_confirm).performClick();
            assertEquals("请输入正确的目标步数", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
        // After both refusals the custom row still shows the default 10000.
        assertEquals("自定义目标 10000 步", text(target, R.id.tv_custom_steps));
    }

    @Test
    public void latestRankOrdersUsersByYesterdaysSteps() {
        // A second user is made as a visitor with its own device id, and named before this test's
        // user logs in.
        String other = call("/user/visitor", "deviceid", "other-phone").get("userid").getAsString();
        call("/user/update", "userid", other, "field", "nickname", "value", "快走者");
        loginNewUser("13800000004", "secret1");
        String me = UserPrefs.getUserId();
        // 9000 steps for the other user and 4000 for this one put this user in second place.
        uploadYesterday(other, 9000);
        uploadYesterday(me, 4000);

        Activity rank = openMine(null, MinePageType.MINE_LATEST_RANK_FRAMENT);
        ListView list = (ListView) rank.findViewById(R.id.lv_latest_rank_mine);
        // The rank comes from the server, so it is waited for; the date shown is yesterday as
        // LocalDate prints it, yyyy-MM-dd.
        waitUntil(() -> "2".equals(text(rank, R.id.tv_self_rank_mine_latest_rank)));
        assertEquals(LocalDate.now().minusDays(1).toString(), text(rank, R.id.tv_self_time_mine_latest_rank));
        assertEquals("4000", text(rank, R.id.tv_self_step_mine_latest_rank));
        ListAdapter adapter = list.getAdapter();
        // A list with header or footer views wraps its adapter, so the count and positions are
        // taken from the inner adapter to keep headers from shifting them.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        assertEquals(2, adapter.getCount());
        // Rows are built with getView directly, since the list may not have laid them out; row 0
        // is the 9000-step user and row 1 shows rank 2.
        View first = adapter.getView(0, null, list);
        assertEquals("快走者", text(first, R.id.tv_item_username_mine_latest_rank));
        assertEquals("昨日运动 9000 步", text(first, R.id.tv_item_userrank_mine_latest_rank));
        assertEquals("2", text(adapter.getView(1, null, list), R.id.tv_item_rank_mine_latest_rank));
    }

    @Test
    public void pointsDescriptionShowsTheLatestPoints() {
        loginNewUser("13800000005", "secret1");
        Activity main = mineTab();
        waitUntil(() -> "积分：0".equals(text(main, R.id.tv_integral_main_mine)));
        // updateUserScoreInfo pushes a new score; the tab must show 15, and so must the points
        // description opened from it.
        PersonalInfoPresenter.updateUserScoreInfo("15");
        waitUntil(() -> "积分：15".equals(text(main, R.id.tv_integral_main_mine)));
        main.findViewById(R.id.item_main_mine_integral_desc).performClick();
        assertEquals("15", text(openNext(), R.id.tv_current_score_integral_desc));
    }

    @Test
    public void feedbackIsSentAndStored() {
        loginNewUser("13800000006", "secret1");
        // A null Intent builds the screen without extras.
        Activity feedback = open(FeedBackActivity.class, null);
        feedback(feedback, "计步很准，希望增加夜间模式", "13912345678");
        // The screen finishes once the server accepts the feedback, and MineRoutes.feedback then
        // holds the stored entry.
        waitUntil(feedback::isFinishing);
        JsonObject stored = MineRoutes.feedback(server).get(0);
        assertEquals(UserPrefs.getUserId(), stored.get("userid").getAsString());
        assertEquals("计步很准，希望增加夜间模式", stored.get("content").getAsString());
        assertEquals("13912345678", stored.get("linkway").getAsString());
    }

    @Test
    public void feedbackRulesContactLengthAndNetwork() {
        // Runs without login; each bad input must be refused with its own toast, and the screen
        // must stay open.
        Activity feedback = open(FeedBackActivity.class, null);
        feedback(feedback, "好用", "abc");
        assertEquals("联系方式格式不对！", ShadowToast.getTextOfLatestToast());
        feedback(feedback, "", "");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // new String(new char[201]) holds 201 NUL characters, each replaced by one character,
        // giving 201 characters; 200 still passes.
        feedback(feedback, new String(new char[201]).replace('\0', '字'), "123456@qq.com");
        assertEquals("内容不能超过200字", ShadowToast.getTextOfLatestToast());
        // With no active network, a 200-character content and an empty contact pass the checks but
        // the send is refused with the no_net toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        feedback(feedback, new String(new char[200]).replace('\0', '字'), "");
        assertEquals(app.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void settingsShowVersionAboutUpgradeAndLogout() {
        loginNewUser("13800000007", "secret1");
        Activity setting = openMine(null, MinePageType.MINE_SETTING_FRAGMENT);
        // The version row shows 1.0, and About must show the same version as V1.0 For Android.
        assertEquals("1.0", value(setting, R.id.item_check_new_version_mine_setting));

        setting.findViewById(R.id.item_abount_we_mine_setting).performClick();
        assertEquals("V1.0 For Android", text(openNext(), R.id.tv_version));

        // While the server's latest version equals the app's, the check only toasts; raising it to
        // 1.1 makes the next check show UpgradeDialog.
        setting.findViewById(R.id.item_check_new_version_mine_setting).performClick();
        waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        server.seed.getAsJsonObject("mine").getAsJsonObject("latest").addProperty("version", "1.1");
        setting.findViewById(R.id.item_check_new_version_mine_setting).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        // The positive button downloads the update: the dialog hides when it is done, with the
        // title at 100% and the bar at 65536, the byte count of the file.
        upgrade.findViewById(R.id.btn_pos_upgrade_view).performClick();
        waitUntil(() -> !upgrade.isShowing());
        assertEquals("正在下载新版本 100%", ((TextView) upgrade.findViewById(R.id.tv_title_upgrade_view)).getText().toString());
        assertEquals(65536, ((ProgressBar) upgrade.findViewById(R.id.pb_progress_upgrade_view)).getProgress());
        // The install Intent has the package archive type and points at the downloaded 65536-byte
        // file.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(65536, new File(install.getData().getPath()).length());

        // Logout asks first; the positive button finishes the settings screen once the looper
        // runs.
        setting.findViewById(R.id.tv_exit_btn_mine_setting).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("是否确认退出登录"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void silentCheckShowsOnlyANewerVersion() {
        // Serves only as the host Context for the presenters below.
        Activity host = open(AboutIhealthActivity.class, null);
        ResultModel[] answer = new ResultModel[1];
        // With the server at the app's version, a silent check must pass its result to handleData
        // and show neither a toast nor a dialog.
        new SettingPresenter(host, new SettingView() {
            @Override
            public void showProgress() {
            }

            @Override
            public void hideProgress() {
            }

            @Override
            public void handleData(ResultModel result) {
                answer[0] = result;
            }
        }).autoUpgrade(false);
        waitUntil(() -> answer[0] != null);
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // With 2.0 on the server, the same silent check must show UpgradeDialog and still no
        // toast, here with a null view.
        server.seed.getAsJsonObject("mine").getAsJsonObject("latest").addProperty("version", "2.0");
        new SettingPresenter(host, null).autoUpgrade(false);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        assertNull(ShadowToast.getLatestToast());
    }

    /** Posts to the server through ApiClient and answers the reply. */
    private JsonObject call(String path, String... keyValues) {
        // A one-element array lets the callback store the reply; only onSuccess is overridden, so
        // a failed call never sets it.
        String[] reply = new String[1];
        ApiClient.post(path, ApiClient.params(keyValues), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }
        });
        waitUntil(() -> reply[0] != null);
        return JsonParser.parseString(reply[0]).getAsJsonObject();
    }

    private void uploadYesterday(String userid, int steps) {
        // The hour key is yesterday formatted yyyyMMdd, a space, then hour 09; the steps go in a
        // one-entry JSON list with fixed energy, distance and time.
        String hour = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("yyyyMMdd")) + " 09";
        call("/sport/report", "userid", userid, "list", "[{\"start_time\":\"" + hour + "\",\"steps\":\"" + steps
                + "\",\"energy\":\"100\",\"dis\":\"2000\",\"times\":\"600000\"}]");
    }

    /** The main screen with the mine tab chosen. */
    private Activity mineTab() {
        // The looper is idled before switching so the tab host is ready, and again after so the
        // mine tab at index 3 is laid out.
        Activity main = openMain();
        shadowOf(Looper.getMainLooper()).idle();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private Activity openMine(Bundle args, MinePageType page) {
        // startA starts the container on the chosen page, and openNext builds it from the Intent
        // that was started.
        MineContainerActivity.startA(args, page);
        return openNext();
    }

    /** Opens the screen the app last started. */
    private Activity openNext() {
        // getNextStartedActivity consumes the Intent, so successive calls open screens in the
        // order they were started, each recorded for closing.
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Drags a ruler right by px, as a finger would: its value goes down. */
    private static void drag(View ruler, float px) {
        // DOWN at x 0, then MOVE and UP at x px, all at y 10 and time 0, reach the ruler as one
        // drag of px to the right.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, px, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, 10, 0));
    }

    /** Whether an image view shows the 3:2 photo (the placeholders are square). */
    private static boolean showsPhoto(Activity screen, int id) {
        Drawable shown = ((ImageView) screen.findViewById(id)).getDrawable();
        // Compares width·2 with height·3 to avoid division: 90×60 gives 180 = 180, while any
        // square of side s gives 2s ≠ 3s.
        return shown.getIntrinsicWidth() * 2 == shown.getIntrinsicHeight() * 3;
    }

    private void targetDialogAnswer(String value, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_target)).setText(value);
        dialog.findViewById(button).performClick();
        // Confirm with a valid value and cancel must both close the dialog.
        assertFalse(dialog.isShowing());
    }

    private static void feedback(Activity screen, String content, String contact) {
        ((EditText) screen.findViewById(R.id.et_submit)).setText(content);
        ((EditText) screen.findViewById(R.id.et_linkway)).setText(contact);
        screen.findViewById(R.id.tv_next_btn_feedback).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The value a mine row shows. */
    private static String value(Activity screen, int id) {
        // A mine row keeps its value in a child tv_item_value, so the row is found first and the
        // text is read inside it.
        return text(screen.findViewById(id), R.id.tv_item_value);
    }
}
