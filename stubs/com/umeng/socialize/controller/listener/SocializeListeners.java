/* Stand-in for the Umeng social SDK's listener types (sign-in, user info, sign-out, share). */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class SocializeListeners {

    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        /** value holds "uid" and "access_token". */
        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onError(Exception e, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    public interface UMDataListener {
        void onStart();

        /** status 200 = OK; info holds "uid", "screen_name" and "profile_image_url". */
        void onComplete(int status, Map<String, Object> info);
    }

    public interface SocializeClientListener {
        void onStart();

        /** status 200 = OK. */
        void onComplete(int status);
    }

    public interface SnsPostListener {
        void onStart();

        /** eCode 200 = shared. */
        void onComplete(SHARE_MEDIA platform, int eCode);
    }
}
