package com.quatelix.ihealth.mvp;

import android.app.Activity;
import android.content.Context;

import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.db.DbHelper;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.mvp.view.BirthdayView;
import com.quatelix.ihealth.utils.DeviceUtils;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.utils.analytics.ThirdPartyLogin;
import com.quatelix.ihealth.weiget.RsUpdateImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

/**
 * The account presenter: visitor, phone and third-party login, registration, verification codes, find and
 * modify password, and the profile updates. Each request shows the view's progress until the reply; a refusal
 * is toasted with the server's message.
 */
public class BirthdayPresenter extends BasePresenter<BirthdayView> {

	/** The platform type stored for an own (phone) account; SettingFragment tells it from third-party ones. */
	private static final String OWN_ACCOUNT = SHARE_MEDIA.DOUBAN.toString().toUpperCase();
	/** The platform type of a visitor: not logged in. */
	private static final String VISITOR = "";

	public BirthdayPresenter(Context context, BirthdayView iView) {
		super(context, iView);
	}

	public void login(String password, String phone) {
		showProgress();
		ApiClient.login(phone, password, new AccountCallback(true, OWN_ACCOUNT));
	}

	public void thirdLogin(SHARE_MEDIA media) {
		final String platform = media.toString().toUpperCase();
		ThirdPartyLogin.getInstance().login((Activity) context, media, new ThirdPartyLogin.LoginListener() {
			@Override
			public void onLogin(String uid, String nickname, String pic) {
				showProgress();
				ApiClient.thirdLogin(platform, uid, nickname, pic, new AccountCallback(true, platform));
			}
		});
	}

	/** mode "reg" for registering, "modify" for finding the password. */
	public void getRegCode(String mode, String phone) {
		showProgress();
		ApiClient.getRegCode(mode, phone, new AccountCallback(false, null));
	}

	public void register(String password, String code, String phone) {
		showProgress();
		ApiClient.register(phone, code, password, new AccountCallback(true, OWN_ACCOUNT));
	}

	public void findPwd(String password, String code, String phone) {
		showProgress();
		ApiClient.findPwd(phone, code, password, new AccountCallback(true, null));
	}

	public void modifyPwd(String oldPwd, String newPwd) {
		showProgress();
		ApiClient.modifyPwd(oldPwd, newPwd, new AccountCallback(false, null));
	}

	public void updateUserInfo(String field, String value) {
		showProgress();
		ApiClient.updateUserInfo(field, value, new AccountCallback(false, null));
	}

	/** Sends the local profile, with the picked head picture if it changed. */
	public void reportUserInfo(boolean headPicChanged) {
		showProgress();
		UserData user = DbHelper.findById(UserData.class, UserPrefs.getUserId());
		File pic = headPicChanged ? new File(RsUpdateImageView.HEAD_IMAGE_PATH) : null;
		ApiClient.reportUserInfo(user, pic, new AccountCallback(true, null));
	}

	/** Signs this device in as a visitor; the splash goes on whether it works or not. */
	public void loginVisitor() {
		showProgress();
		ApiClient.loginVisitor(DeviceUtils.getDeviceId(context), new AccountCallback(true, VISITOR));
	}

	private void showProgress() {
		if (iView != null) {
			iView.showProgress();
		}
	}

	/**
	 * A reply holding a user refreshes its local row. With a login type, the user becomes the app's user:
	 * logged in under that platform type, or a visitor for "".
	 */
	private class AccountCallback extends ResponseCallback<UserData> {
		final boolean enter;
		final String loginType;

		AccountCallback(boolean enter, String loginType) {
			this.enter = enter;
			this.loginType = loginType;
		}

		@Override
		public void onSuccess(UserData user) {
			if (user.userid != null) {
				if (DbHelper.findById(UserData.class, user.userid) == null) {
					DbHelper.save(user);
				} else {
					DbHelper.update(user);
				}
			}
			if (loginType != null) {
				UserPrefs.saveUserId(user.userid);
				UserPrefs.saveIsLogin(!VISITOR.equals(loginType));
				if (!VISITOR.equals(loginType)) {
					UserPrefs.saveThirdPlatformType(loginType);
				}
				if (user.weight != 0) {
					UserPrefs.saveBodyWeight(String.valueOf(user.weight));
				}
				if (user.height != 0) {
					UserPrefs.saveBodyHeight(String.valueOf(user.height));
				}
			}
			if (iView != null) {
				iView.hideProgress();
				if (enter) {
					iView.enterNextActivity();
				} else {
					iView.handleData(user);
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			ToastUtils2.showShortToast(context, strMsg);
			if (iView != null) {
				iView.hideProgress();
				if (VISITOR.equals(loginType)) {
					iView.enterNextActivity();
				}
			}
		}
	}
}
