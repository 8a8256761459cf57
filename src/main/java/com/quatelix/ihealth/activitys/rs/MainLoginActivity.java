/*
 * Login screen with two pages, login and register, that share one frame container and a top bar.
 * switchType picks page 0 or 1 from MainLoginPagerAdapter and sets the title, and it is driven
 * through the group-button and top-bar listeners. onActivityResult hands results to the
 * third-party login SDK so that single sign-on can finish. controlKeyboardLayout lets pages react
 * to the soft keyboard through global layout listeners.
 */
package com.quatelix.ihealth.activitys.rs;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.analytics.ThirdPartyLogin;
import com.quatelix.ihealth.weiget.RsGroupButtonView;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 登录
 */
public class MainLoginActivity extends RsBaseActivity {

	/**
	 * Page-type constants. TYPE_LOGIN is package-private, while the others are public.
	 */
	public static final String TYPE_KEY ="type_key";
	static final String TYPE_LOGIN ="type_login";
	public static final String TYPE_REGISTER ="type_register";
	public static final String TYPE_FIND_PWD ="type_find_pwd";

	@ViewInject(R.id.top_bar_main_login)
	RsTopBar topBar;
	@ViewInject(R.id.view_group_btn_main_login)
	RsGroupButtonView groupButtonView;
	@ViewInject(R.id.fl_main_login_container)
	FrameLayout fragmentContainer;

	@ViewInject(R.id.ll_root_view)
	LinearLayout rootLayout;

	private FragmentPagerAdapter pagerAdapter = new MainLoginPagerAdapter(this,getSupportFragmentManager());

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_main_login);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

		// Opens on the login page, then registers this activity in the base class's activityStack.
		switchType(TYPE_LOGIN);
		activityStack.add(this);
	}

	@Override
	public void initListener() {
		groupButtonView.setOnGroupBtnClickListener(new MainLoginGroupListener(this));
		topBar.setOnTopBarClickListener(new MainLoginTopBarListener(this));
	}

	void switchType(String type){
		// Only login and register are handled. Any other value, TYPE_FIND_PWD included, leaves
		// both the page and the title unchanged.
		switch (type){
			case TYPE_LOGIN:{
				selectPage(0);
				topBar.setCenterText("登录");
				break;
			}
			case TYPE_REGISTER:{
				selectPage(1);
				topBar.setCenterText("注册");
				break;
			}
		}
	}

	/**
	 * Same fragment swap as in HealthCountActivity: reuse or create the page for this index, mark
	 * it as current, then commit the queued transaction.
	 */
	private void selectPage(int index) {
		Fragment f = (Fragment) pagerAdapter.instantiateItem(fragmentContainer, index);
		pagerAdapter.setPrimaryItem(fragmentContainer, 0, f);
		pagerAdapter.finishUpdate(fragmentContainer);
	}


	public static void startA() {
		Intent intent = new Intent(AppContext.getContext(), MainLoginActivity.class);
		AppContext.startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** SSO授权回调 */
		UMSsoHandler ssoHandler = ThirdPartyLogin.getUMSocialService().getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		Logger.d("dev :   MainLoginActivity   >>>   onActivityResult ");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * 调节一级界面弹出软键盘时，布局变形
	 * @param targetView
	 */
	public void controlKeyboardLayout(final View watchedView, final View targetView) {
		// Watches the given view's layout changes and passes both views to KeyboardLayoutListener.
		watchedView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this,watchedView,targetView));
	}
	public void controlKeyboardLayout(final View targetView) {
		// Works the same way, but watches the root layout and passes only the target view.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardViewListener(this,targetView));
	}
}
