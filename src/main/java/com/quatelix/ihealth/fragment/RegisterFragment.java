/*
 * Handles both sign-up and password reset by phone, choosing by the "type_key" argument. initView
 * sets the mode ("reg" or "modify"), which is sent with the code request, and the button label.
 * requestCode asks the presenter for an SMS code, and its handleData reply starts a 60-second
 * ResendCodeTimer that locks the phone field and the code button. submit checks phone, code and
 * password, then calls register or findPwd, and enterNextActivity either closes the login
 * container or moves on to the profile page. The agree check box sets agreed, which both the text
 * watcher and submit read.
 */
package com.quatelix.ihealth.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.quatelix.ihealth.activitys.rs.LoginContainerActivity;
import com.quatelix.ihealth.activitys.rs.UserContainerActivity;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.mvp.BirthdayPresenter;
import com.quatelix.ihealth.utils.PhoneUtils;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.theme.ossist.R;

/*
 * 注册
 */
public class RegisterFragment extends BaseRegisterFragment {

    @ViewInject(R.id.et_register_phonenum)
    EditText phoneEdit;
    @ViewInject(R.id.et_register_code)
    EditText codeEdit;
    @ViewInject(R.id.tv_register_getcode)
    TextView getCodeView;
    @ViewInject(R.id.et_register_password)
    EditText pwdEdit;
    @ViewInject(R.id.cb_register_hint_pwd)
    CheckBox hintPwdBox;
    @ViewInject(R.id.tv_register_btn)
    TextView registerBtn;
    @ViewInject(R.id.tv_register_agree)
    TextView agreeView;
    @ViewInject(R.id.cb_register_agree)
    CheckBox agreeBox;
    @ViewInject(R.id.ll_register_agree)
    LinearLayout agreeLayout;

    private String phone;
    private String code;
    private String password;
    /**
     * Starts true, as the agreement box starts ticked. submit only calls the presenter while this is true, and the phone watcher keeps
     * the button disabled while it is false.
     */
    private boolean agreed = true;
    /**
     * Resend wait of 60 seconds, ticking once per second.
     */
    private static final long MILLIS_IN_FUTURE = 60 * 1000;
    private static final long COUNT_DOWN_INTERVAL = 1000;
    private ResendCodeTimer timer;
    private String type;
    /**
     * Sent to getRegCode; initView sets it to "modify" for password reset and to "reg" otherwise.
     */
    private String mode = "reg";

    @OnClick({R.id.tv_register_getcode, R.id.tv_register_btn, R.id.tv_register_agree})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_getcode: // 发送验证码
                // Only asks for a code; the countdown starts when the presenter calls handleData.
                requestCode();
                break;
            case R.id.tv_register_btn: // 注册
                submit();
                break;
            case R.id.tv_register_agree: // 查看用户协议
                LoginContainerActivity.startA(null,
                        LoginContainerActivity.LoginPageType.REGISTER_USER_PROTOCAL_FRAGMENT);
                break;
        }
    }

    @OnCompoundButtonCheckedChange({R.id.cb_register_hint_pwd, R.id.cb_register_agree})
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_register_hint_pwd: // 显示密码
                if (isChecked) {
                    // The visible-password variation shows the characters; both variations go with
                    // TYPE_CLASS_TEXT.
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                pwdEdit.setSelection(pwdEdit.getText().toString().length());
                break;
            case R.id.cb_register_agree: // 同意用户协议
                // In password reset mode the agreement row is invisible, so this stays at its
                // initial true.
                if (isChecked) {
                    agreed = true;
                } else {
                    agreed = false;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type_key");
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_main_register, null);
        return rootView;
    }

    @Override
    protected void initView() {
        // 修改密码和注册页面UI不一样
        if ("type_find_pwd".equals(type)) {
            agreeLayout.setVisibility(View.INVISIBLE);
            registerBtn.setText("确认修改");
            mode = "modify";
        } else {
            agreeLayout.setVisibility(View.VISIBLE);
            registerBtn.setText("注册");
            mode = "reg";
        }
        // The button stays disabled until the phone watcher enables it on the first text change.
        registerBtn.setEnabled(false);
    }

    @Override
    protected void initData() {
        presenter = new BirthdayPresenter(activity, this);
    }

    @Override
    protected void initListener() {
        // 没有选择用户协议前，注册按钮禁掉。
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!agreed) {
                    ToastUtils2.showShortToast(activity, "请仔细阅读并同意用户服务协议");
                    registerBtn.setEnabled(false);
                } else {
                    // Enabled only while the phone field is editable and non-empty; during a
                    // countdown the field is disabled.
                    registerBtn.setEnabled(phoneEdit.isEnabled() && phoneEdit.getText().toString().length() > 0);
                }
            }
        });
    }

    /*
     * 注册
     */
    private void submit() {
        phone = phoneEdit.getText().toString().trim();
        // PhoneUtils.isMobileNO decides the phone format; an empty field fails before that check.
        if (TextUtils.isEmpty(phone) || !PhoneUtils.isMobileNO(phone)) {
            ToastUtils2.showShortToast(activity, "请输入正确的手机号码");
            return;
        }

        code = codeEdit.getText().toString().trim();
        // The code must be exactly 6 characters after trimming; 5 or 7 are rejected.
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            ToastUtils2.showShortToast(activity, "请输入正确的验证码");
            return;
        }

        password = pwdEdit.getText().toString().trim();
        // Same 6 to 14 character rule as on the change-password screen.
        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 14) {
            ToastUtils2.showShortToast(activity, "请输入6--14位的新密码");
            return;
        }

        if (agreed) {
            if ("type_find_pwd".equals(type)) {
                // The same fields go to findPwd in reset mode and to register otherwise.
                presenter.findPwd(password, code, phone);
            } else {
                presenter.register(password, code, phone);
            }
        } else {
            ToastUtils2.showShortToast(activity, "请仔细阅读并同意用户服务协议");
        }
    }

    /*
     * 获取验证码
     */
    private void requestCode() {

        phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || !PhoneUtils.isMobileNO(phone)) {
            ToastUtils2.showShortToast(activity, "请输入正确的手机号码");
            return;
        }

        presenter.getRegCode(mode, phone);
    }

    @Override
    public void handleData(UserData userData) {
        // Each successful code request creates a new timer; timer keeps only the latest one for
        // onDestroy to cancel.
        timer = new ResendCodeTimer(getCodeView, phoneEdit, MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
        timer.start();
    }

    @Override
    public void enterNextActivity() {
        if ("type_find_pwd".equals(type)) {
            ToastUtils2.showShortToast(activity, "密码修改成功");
            // Needs LoginContainerActivity as the host; any other host throws ClassCastException
            // at this cast.
            LoginContainerActivity lcActivity = (LoginContainerActivity) activity;
            lcActivity.finish();

        } else {
            // 注册成功之后，进入完善个人信息--性别页面。
            Bundle b = new Bundle();
            // Tells the profile page that the user comes from sign-up.
            b.putString("arg_param1", "from_register");
            UserContainerActivity.startA(b, UserContainerActivity.UserPageType.USER_SEX_HIGH_WEIGHT_FRAGMENT);
        }

    }

    @Override
    public void showProgress() {
        showRsProgress();
    }

    @Override
    public void hideProgress() {
        dismissRsProgress();
    }

    public static BaseRegisterFragment instance(Bundle args) {
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static nested class holding only the two views it changes, so it keeps no reference to the
     * fragment itself.
     */
    static class ResendCodeTimer extends CountDownTimer {
        private TextView codeView;
        private EditText phoneEdit;

        public ResendCodeTimer(TextView codeView, EditText phoneEdit, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.codeView = codeView;
            this.phoneEdit = phoneEdit;
        }

        @Override
        public void onFinish() {
            // Re-enables both views after the last tick.
            codeView.setText("重新验证");
            codeView.setClickable(true);
            phoneEdit.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeView.setClickable(false);
            // Integer division drops the fraction: 45,600 ms left shows "45秒".
            codeView.setText(millisUntilFinished / 1000 + "秒");
            phoneEdit.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no further ticks change the views after destruction.
        if (timer != null) {
            timer.cancel();
        }
    }

}
