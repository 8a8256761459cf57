/*
 * Stand-in for the Umeng social SDK's UMSsoHandler, which takes a platform app's sign-in result back from
 * onActivityResult. The stand-in signs in without another app, so there is no result to take.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
