/*
 * Login screen with a phone-and-password form and three social sign-in icons, all handled by a
 * BirthdayPresenter that initData creates. Clicks are routed by view id: the form path checks for
 * empty input before calling presenter.login, and each icon passes its SHARE_MEDIA platform to
 * presenter.thirdLogin. The presenter reports back through showProgress, hideProgress and
 * enterNextActivity, and the last of these opens MainActivity and closes this screen.
 * onActivityResult forwards activity results to the Umeng SSO handler so that social authorization
 * can complete.
 */
package com.quatelix.ihealth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.quatelix.ihealth.MainActivity;
import com.quatelix.ihealth.activitys.rs.LoginContainerActivity;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.mvp.BirthdayPresenter;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.utils.analytics.ThirdPartyLogin;
import com.theme.ossist.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class LoginFragment extends BaseRegisterFragment {

	@ViewInject(R.id.et_login_phonenum)
	EditText phoneEdit;
	@ViewInject(R.id.et_login_password)
	EditText passwordEdit;
	@ViewInject(R.id.cb_login_hint_pwd)
	CheckBox hidePwdCheckBox;
	@ViewInject(R.id.tv_login_find_pwd)
	TextView findPwdText;
	@ViewInject(R.id.tv_login_btn)
	TextView loginButton;

	// 第三方登录
	@ViewInject(R.id.iv_login_wx)
	ImageView wxIcon;
	@ViewInject(R.id.iv_login_qq)
	ImageView qqIcon;
	@ViewInject(R.id.iv_login_wb)
	ImageView wbIcon;

	private String phone;
	private String password;

	/**
	 * Sends each tapped view id to its action. The find-password entry does not go through the
	 * presenter; it opens LoginContainerActivity on the LOGIN_USER_FIND_PWD page, with
	 * "type_find_pwd" under "type_key".
	 */
	@OnClick({ R.id.iv_login_wx, R.id.iv_login_qq, R.id.iv_login_wb, R.id.tv_login_btn, R.id.tv_login_find_pwd })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login_wx:
			loginWithThird(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.iv_login_qq:
			loginWithThird(SHARE_MEDIA.QQ);
			break;
		case R.id.iv_login_wb:
			loginWithThird(SHARE_MEDIA.SINA);
			break;
		case R.id.tv_login_btn:
			doLogin();
			break;
		case R.id.tv_login_find_pwd:
			Bundle bundle = new Bundle();
			bundle.putString("type_key", "type_find_pwd");
			LoginContainerActivity.startA(bundle, LoginContainerActivity.LoginPageType.LOGIN_USER_FIND_PWD);
			break;
		}
	}

	@OnCompoundButtonCheckedChange(R.id.cb_login_hint_pwd)
	void onPwdVisibilityChanged(CompoundButton view, boolean isChecked) {
		// When the box is checked the password shows as plain text; when it is unchecked the
		// characters are masked again.
		if (isChecked) {
			int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
			passwordEdit.setInputType(inputType);
		} else {
			int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			passwordEdit.setInputType(inputType);
		}
		// Puts the caret back at the end of the text after the input type changes, so typing goes
		// on from the end.
		passwordEdit.setSelection(passwordEdit.getText().toString().length());
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_main_login, null);
		return rootView;
	}

	@Override
	protected void initView() {
		// The button stays disabled until the phone field has text. Only the phone field controls
		// this, so an empty password is caught later in doLogin.
		loginButton.setEnabled(false);
	}

	@Override
	protected void initData() {
		presenter = new BirthdayPresenter(activity, this);
	}

	@Override
	protected void initListener() {
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field rather than s. Whitespace-only input such as "  " enables
				// the button, but doLogin trims it to empty and shows the toast.
				if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
					loginButton.setEnabled(false);
				} else {
					loginButton.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** 登录 */
	private void doLogin() {
		// Both values are trimmed, so " 138 " is sent as "138", and a password made only of spaces
		// counts as empty.
		phone = phoneEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
			ToastUtils2.showShortToast(activity, "账号或密码不能为空");
			return;
		}
		// 登录
		presenter.login(password, phone);
	}

	/** 第三方登录 */
	private void loginWithThird(SHARE_MEDIA thirdPartyViaType) {
		presenter.thirdLogin(thirdPartyViaType);
	}

	@Override
	public void showProgress() {
		showRsProgress();
	}

	@Override
	public void hideProgress() {
		dismissRsProgress();
	}

	@Override
	public void handleData(UserData bean) {
	}

	@Override
	public void enterNextActivity() {
		MainActivity.startA();
		finish();
	}

	/**
	 * Factory that the login container uses to get a new instance, typed as the base register
	 * fragment.
	 */
	public static BaseRegisterFragment instance() {
		return new LoginFragment();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SSO handler is looked up by request code. It is null for results that do not belong
		// to a social provider, and those results are only passed to super.
		UMSsoHandler ssoHandler = ThirdPartyLogin.getUMSocialService().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		Logger.d("gyw :   MainLoginFragmetn   >>>   onActivityResult ");
	}
}
