/*
 * Stand-in for the Umeng social SDK's SocializeConfig: getSsoHandler(requestCode) finds the handler of a
 * platform app's sign-in result. The stand-in starts no platform app, so no request code is its own: null.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private static final SocializeConfig CONFIG = new SocializeConfig();

    public static SocializeConfig getSocializeConfig() {
        return CONFIG;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
