/*
 * Drives the account screens under Robolectric against the server that ServerTest starts. Each
 * test checks three things: the server's records (users and the SMS codes it sent), the stored
 * login state in UserPrefs and the local database, and the latest toast. open() builds each next
 * screen from the intent that waitForStart captured, so multi-page flows run with the extras each
 * page passed on. Checks made before any request are asserted at once. Results that come from a
 * server reply are awaited with waitUntil or waitForToast.
 */
package com.quatelix.ihealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatelix.ihealth.activitys.rs.LoginContainerActivity;
import com.quatelix.ihealth.activitys.rs.MainLoginActivity;
import com.quatelix.ihealth.activitys.rs.MineContainerActivity;
import com.quatelix.ihealth.activitys.rs.RsWelcomeActivity;
import com.quatelix.ihealth.activitys.rs.UserContainerActivity;
import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.db.DbHelper;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.utils.UserPrefs;
import com.theme.ossist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The account jobs through their screens against the backend stand-in: register (with the profile pages), login,
 * third-party login, find and change password, the agreement, visitor login; and the checks they rest on.
 */
public class AccountTest extends ServerTest {

    /**
     * PASSWORD passes the length check that the five-character passwords in the refusal tests
     * fail.
     */
    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "abc12345";

    private static MainLoginActivity openLogin() {
        return Robolectric.buildActivity(MainLoginActivity.class).setup().get();
    }

    private static <T extends Activity> T open(Class<T> cls) {
        // Builds the activity from the intent that waitForStart returns, so it receives the extras
        // the previous screen put there.
        return Robolectric.buildActivity(cls, waitForStart(cls)).setup().get();
    }

    /** Taps the login (0) or register (1) group button. */
    private static void page(MainLoginActivity a, int index) {
        ((ViewGroup) a.findViewById(R.id.view_group_btn_main_login)).getChildAt(index).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Needed when the toast comes from an asynchronous server reply. Only the latest toast is
     * compared.
     */
    private static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers PHONE on the server, leaving the app logged out. */
    private void registerLoggedOut() {
        // loginNewUser leaves the account on the server and logged in. Resetting the two prefs
        // makes the app look logged out while the account still exists.
        loginNewUser(PHONE, PASSWORD);
        UserPrefs.saveIsLogin(false);
        UserPrefs.saveUserId("");
    }

    /** The "code" of the server's reply to a login. */
    private static int loginCode(String phone, String password) {
        // A one-element array lets the callback write the result. -1 means no reply yet.
        int[] code = {-1};
        ApiClient.login(phone, password, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // Any reply containing code 0 maps to 0, and every other reply maps to 1.
                code[0] = result.contains("\"code\":0") ? 0 : 1;
            }
        });
        waitUntil(() -> code[0] >= 0);
        return code[0];
    }

    /** Requests a code on the register page for phone and answers the one the server texted. */
    private String requestCode(Activity a, String phone) {
        type(a, R.id.et_register_phonenum, phone);
        click(a, R.id.tv_register_getcode);
        // Waits both for the server to record a code for this phone and for the phone field to
        // become disabled. Only after that can the code be read and the page used.
        waitUntil(() -> server.smsCodes.containsKey(phone) && !a.findViewById(R.id.et_register_phonenum).isEnabled());
        return server.smsCodes.get(phone);
    }

    @Test
    public void registerThenProfilePagesLeadToMainLoggedIn() {
        MainLoginActivity login = openLogin();
        page(login, 1);
        type(login, R.id.et_register_code, requestCode(login, PHONE));
        type(login, R.id.et_register_password, PASSWORD);
        ((CheckBox) login.findViewById(R.id.cb_register_agree)).setChecked(true);
        click(login, R.id.tv_register_btn);

        UserContainerActivity sex = open(UserContainerActivity.class);
        assertEquals(View.GONE, sex.findViewById(R.id.iv_top_bar_left).getVisibility());
        click(sex, R.id.cb_sex_user);
        click(sex, R.id.tv_next_btn_user_contanier);
        UserContainerActivity birthday = open(UserContainerActivity.class);
        click(birthday, R.id.tv_next_btn_user_contanier);
        UserContainerActivity name = open(UserContainerActivity.class);
        type(name, R.id.et_username_user, "跑者");
        click(name, R.id.tv_next_btn_user_contanier);

        waitForStart(MainActivity.class);
        assertTrue(UserPrefs.getIsLogin());
        assertTrue(login.isFinishing() && sex.isFinishing() && birthday.isFinishing() && name.isFinishing());
        JsonObject user = server.users.get(UserPrefs.getUserId());
        assertEquals("跑者", user.get("username").getAsString());
        assertEquals(2, user.get("gender").getAsInt());
        assertEquals(170, user.get("height").getAsInt());
        assertEquals("19900615", user.get("age").getAsString());
    }

    @Test
    public void registerChecksInputBeforeSending() {
        MainLoginActivity a = openLogin();
        page(a, 1);
        type(a, R.id.et_register_phonenum, "12345");
        click(a, R.id.tv_register_getcode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_register_phonenum, PHONE);
        type(a, R.id.et_register_code, "12345");
        click(a, R.id.tv_register_btn);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_register_code, "123456");
        type(a, R.id.et_register_password, "abc12");
        click(a, R.id.tv_register_btn);
        assertEquals("请输入6--14位的新密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_register_password, PASSWORD);
        ((CheckBox) a.findViewById(R.id.cb_register_agree)).setChecked(false);
        click(a, R.id.tv_register_btn);
        assertEquals("请仔细阅读并同意用户服务协议", ShadowToast.getTextOfLatestToast());
        assertTrue(server.smsCodes.isEmpty() && server.users.isEmpty());
    }

    @Test
    public void serverRefusesWrongCodeAndTakenPhone() {
        MainLoginActivity a = openLogin();
        page(a, 1);
        String code = requestCode(a, "13900139000");
        // Picks a code that is sure to differ from the one the server sent, whatever that code is.
        type(a, R.id.et_register_code, code.equals("000000") ? "111111" : "000000");
        type(a, R.id.et_register_password, PASSWORD);
        click(a, R.id.tv_register_btn);
        waitForToast("验证码错误");
        assertFalse(UserPrefs.getIsLogin());

        // A phone that is already registered is refused as soon as a code is requested.
        registerLoggedOut();
        MainLoginActivity b = openLogin();
        page(b, 1);
        type(b, R.id.et_register_phonenum, PHONE);
        click(b, R.id.tv_register_getcode);
        waitForToast("该手机号已注册");
    }

    @Test
    public void loginWithPhoneAndPassword() {
        registerLoggedOut();
        MainLoginActivity a = openLogin();
        type(a, R.id.et_login_phonenum, PHONE);
        type(a, R.id.et_login_password, PASSWORD);
        // The show-password box must switch the field to visible-password input. The masks keep
        // only the class and variation bits of the type reported through onCreateInputConnection.
        click(a, R.id.cb_login_hint_pwd);
        EditorInfo keyboard = new EditorInfo();
        a.findViewById(R.id.et_login_password).onCreateInputConnection(keyboard);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                keyboard.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
        click(a, R.id.tv_login_btn);
        waitForStart(MainActivity.class);
        assertTrue(UserPrefs.getIsLogin() && a.isFinishing());
        // Even a plain phone login stores this third-party platform type, and it saves the user
        // row in the local database.
        assertEquals("DOUBAN", UserPrefs.getThirdPlatformType());
        assertNotNull(DbHelper.findById(UserData.class, UserPrefs.getUserId()));
    }

    @Test
    public void loginRefusesEmptyFieldAndWrongPassword() {
        registerLoggedOut();
        MainLoginActivity a = openLogin();
        type(a, R.id.et_login_phonenum, PHONE);
        // A password of only spaces counts as empty and is refused before any request.
        type(a, R.id.et_login_password, "  ");
        click(a, R.id.tv_login_btn);
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_login_password, "wrong123");
        click(a, R.id.tv_login_btn);
        waitForToast("密码错误");
        assertFalse(UserPrefs.getIsLogin() || a.isFinishing());
    }

    @Test
    public void thirdPartyLogin() {
        MainLoginActivity a = openLogin();
        // One tap on the icon logs in with no further input. The server names the new user after
        // the platform.
        click(a, R.id.iv_login_wx);
        waitForStart(MainActivity.class);
        assertTrue(UserPrefs.getIsLogin());
        assertEquals("WEIXIN", UserPrefs.getThirdPlatformType());
        assertEquals("WEIXIN用户", server.users.get(UserPrefs.getUserId()).get("username").getAsString());
    }

    @Test
    public void findPassword() {
        registerLoggedOut();
        // The find-password page reuses the register layout's ids under a different button label.
        // Afterwards the new password logs in and the old one is refused.
        click(openLogin(), R.id.tv_login_find_pwd);
        LoginContainerActivity c = open(LoginContainerActivity.class);
        assertEquals("确认修改", ((TextView) c.findViewById(R.id.tv_register_btn)).getText().toString());
        type(c, R.id.et_register_code, requestCode(c, PHONE));
        type(c, R.id.et_register_password, "newpass1");
        click(c, R.id.tv_register_btn);
        waitUntil(c::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, loginCode(PHONE, "newpass1"));
        assertEquals(1, loginCode(PHONE, PASSWORD));
    }

    private MineContainerActivity openModifyPwd() {
        loginNewUser(PHONE, PASSWORD);
        // Opens the change-password page, whose starting intent open() then picks up.
        MineContainerActivity.startA(null, MineContainerActivity.MinePageType.MINE_FIX_PWD_FRAGMENT);
        return open(MineContainerActivity.class);
    }

    @Test
    public void changePasswordReturnsToLogin() {
        MineContainerActivity m = openModifyPwd();
        type(m, R.id.et_mine_fix_pwd_oldpwd, PASSWORD);
        type(m, R.id.et_mine_fix_pwd_newpwd, "newpass1");
        click(m, R.id.tv_mine_fix_pwd_sure);
        waitForStart(MainLoginActivity.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(m.isFinishing());
        assertEquals(0, loginCode(PHONE, "newpass1"));
    }

    @Test
    public void changePasswordRefusesShortOrWrongPassword() {
        MineContainerActivity m = openModifyPwd();
        // The checks run in this order: old password length, new password length, then the
        // server's refusal of a wrong old password. The final login shows that the password was
        // left unchanged.
        type(m, R.id.et_mine_fix_pwd_oldpwd, "abc12");
        type(m, R.id.et_mine_fix_pwd_newpwd, "newpass1");
        click(m, R.id.tv_mine_fix_pwd_sure);
        assertEquals("请输入6--14位的原密码", ShadowToast.getTextOfLatestToast());
        type(m, R.id.et_mine_fix_pwd_oldpwd, PASSWORD);
        type(m, R.id.et_mine_fix_pwd_newpwd, "new12");
        click(m, R.id.tv_mine_fix_pwd_sure);
        assertEquals("请输入6--14位的新密码", ShadowToast.getTextOfLatestToast());
        type(m, R.id.et_mine_fix_pwd_oldpwd, "wrong123");
        type(m, R.id.et_mine_fix_pwd_newpwd, "newpass1");
        click(m, R.id.tv_mine_fix_pwd_sure);
        waitForToast("原密码错误");
        assertEquals(0, loginCode(PHONE, PASSWORD));
    }

    @Test
    public void agreementShowsItsText() {
        MainLoginActivity a = openLogin();
        page(a, 1);
        click(a, R.id.tv_register_agree);
        LoginContainerActivity c = open(LoginContainerActivity.class);
        assertEquals("用户协议", ((TextView) c.findViewById(R.id.tv_top_bar_title)).getText().toString());
        assertTrue(findText(c.findViewById(R.id.container), "服务条款的确认"));
    }

    /**
     * Unlike the exact match in the discovery test, this search accepts any TextView whose text
     * contains the string.
     */
    private static boolean findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (findText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void backFromRegisterShowsLoginPage() {
        MainLoginActivity a = openLogin();
        page(a, 1);
        assertTrue(a.findViewById(R.id.et_register_phonenum).isShown());
        page(a, 0);
        assertTrue(a.findViewById(R.id.et_login_phonenum).isShown());
        assertFalse(a.findViewById(R.id.et_register_phonenum).isShown());
    }

    @Test
    public void visitorLoginAtSplash() {
        // The splash performs a visitor login. It sets a user id and saves the user while the
        // login flag stays false. Advancing the main looper by 3 s then lets the delayed start of
        // the main screen run.
        Robolectric.buildActivity(RsWelcomeActivity.class).setup();
        waitUntil(() -> !UserPrefs.getUserId().isEmpty());
        assertFalse(UserPrefs.getIsLogin());
        assertNotNull(DbHelper.findById(UserData.class, UserPrefs.getUserId()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForStart(MainActivity.class);
    }

    @Test
    public void splashGoesOnWhenVisitorLoginFails() {
        // With every request failing, the splash still shows a toast and moves on to the main
        // screen, and no user id is stored.
        ApiClient.setBaseUrl("http://127.0.0.1:1");
        Robolectric.buildActivity(RsWelcomeActivity.class).setup();
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForStart(MainActivity.class);
        assertTrue(UserPrefs.getUserId().isEmpty());
    }
}
