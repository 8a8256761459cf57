package com.quatelix.ihealth.utils.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.quatelix.ihealth.global.AppConfig;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

/**
 * Sign-in with WeChat, QQ or Weibo through the Umeng social service: authorize, then read the user's platform
 * identity (uid, nickname, avatar). Also signs out of a platform.
 */
public class ThirdPartyLogin {

	private static ThirdPartyLogin instance;

	/** Gets the platform identity of a successful sign-in. */
	public interface LoginListener {
		void onLogin(String uid, String nickname, String pic);
	}

	public static synchronized ThirdPartyLogin getInstance() {
		if (instance == null) {
			instance = new ThirdPartyLogin();
		}
		return instance;
	}

	public static UMSocialService getUMSocialService() {
		return UMServiceFactory.getUMSocialService(AppConfig.DESCRIPTOR_LOGIN);
	}

	/** Authorizes media and hands the user's identity to listener; a failure or cancel is toasted. */
	public void login(final Activity activity, SHARE_MEDIA media, final LoginListener listener) {
		getUMSocialService().doOauthVerify(activity, media, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				final String uid = value == null ? null : value.getString("uid");
				if (TextUtils.isEmpty(uid)) {
					ToastUtils2.showShortToast(activity, "授权失败");
					return;
				}
				getUMSocialService().getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if (status != 200 || info == null) {
							ToastUtils2.showShortToast(activity, "获取用户信息失败");
							return;
						}
						listener.onLogin(uid, String.valueOf(info.get("screen_name")),
								String.valueOf(info.get("profile_image_url")));
					}
				});
			}

			@Override
			public void onError(Exception e, SHARE_MEDIA platform) {
				ToastUtils2.showShortToast(activity, "授权失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				ToastUtils2.showShortToast(activity, "授权取消");
			}
		});
	}

	/** Signs out of the platform named by its upper-cased SHARE_MEDIA name. */
	public void logoutThirdPlatform(Activity activity, String platformType) {
		getUMSocialService().deleteOauth(activity, SHARE_MEDIA.valueOf(platformType),
				new SocializeListeners.SocializeClientListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status) {
					}
				});
	}
}
