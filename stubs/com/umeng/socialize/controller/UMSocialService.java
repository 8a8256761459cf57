/*
 * Stand-in for the Umeng social SDK's sign-in and share service (a sign-in service is not rebuilt): a sign-in
 * answers, on the main thread, with a fixed identity per platform (uid "<platform>_user", screen name
 * "<PLATFORM>用户"); user info gives that identity; sign-out and share answer success.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private String shareContent;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    /**
     * The context is not used and no platform page or app opens, unlike Umeng, whose sign-in needs
     * it to start the platform's own sign-in.
     */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Bundle value = new Bundle();
                value.putString("uid", uid(platform));
                value.putString("access_token", "token_" + uid(platform));
                listener.onComplete(value, platform);
            }
        });
    }

    public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("uid", uid(platform));
                info.put("screen_name", platform.name() + "用户");
                info.put("profile_image_url", "");
                listener.onComplete(200, info);
            }
        });
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform,
            final SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(200);
            }
        });
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public String getShareContent() {
        return shareContent;
    }

    /**
     * The text from setShareContent is never sent anywhere here, unlike Umeng, which posts it to
     * the platform before answering.
     */
    public void postShare(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 200);
            }
        });
    }

    private static String uid(SHARE_MEDIA platform) {
        return platform.name().toLowerCase() + "_user";
    }
}
