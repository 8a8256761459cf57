/*
 * Holds fixed sign-in credentials for Weibo, WeChat and QQ and two descriptor strings as public
 * static constants that other code reads directly; the class has no state or behaviour.
 */
package com.quatelix.ihealth.global;

public class AppConfig {

	public static final String WB_APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String WB_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

	public static final String DESCRIPTOR_SHARE = "com.umeng.share";
	public static final String DESCRIPTOR_LOGIN = "com.umeng.login";
}
