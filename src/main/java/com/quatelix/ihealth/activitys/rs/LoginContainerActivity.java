/*
 * Hosts either the user agreement page or the find-password page as a single fragment, chosen by a
 * LoginPageType carried in the intent. startA stores the caller's bundle and the type, and
 * initData reads them back. initListener sets the top bar title from the type and registers the
 * bar listener. initFragment adds the matching fragment once.
 */
package com.quatelix.ihealth.activitys.rs;

import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.agreement.AgreementFragment;
import com.quatelix.ihealth.fragment.RegisterFragment;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

public class LoginContainerActivity extends RsBaseActivity {

	private static final String TAG ="LOGIN_FLAG_TAG";

	private static final String LOGIN_PAGE_TYPE ="login_page_type";

	@ViewInject(R.id.top_bar_login_container)
	RsTopBar topBar;

	private LoginPageType pageType;
	private Bundle pageArgs;


	@Override
	public void initContentView() {
		setContentView(R.layout.activity_container_login);
	}

	@Override
	public void initData() {
		pageType = (LoginPageType) getIntent().getSerializableExtra(LOGIN_PAGE_TYPE);
		pageArgs = getIntent().getBundleExtra("arg_param1");
	}

	@Override
	public void initView() {

	}

	@Override
	public void initListener() {
		//初始化标题
		switch (pageType) {
			case REGISTER_USER_PROTOCAL_FRAGMENT:{
				topBar.setCenterText("用户协议");
				break;
			}
			case LOGIN_USER_FIND_PWD:{
				topBar.setCenterText("找回密码");
				break;
			}
		}

		topBar.setOnTopBarClickListener(new LoginTopBarListener(this));
	}

	@Override
	public void initFragment(Bundle savedInstanceState) {
		super.initFragment(savedInstanceState);
		// Only a fresh start adds the fragment. After a restore, the fragment manager brings back
		// the one already added.
		if(savedInstanceState==null){
			BaseFragment fragment = null;
			switch (pageType) {
				case REGISTER_USER_PROTOCAL_FRAGMENT:{
					// The agreement page takes no arguments, so the caller's bundle is ignored
					// here.
					fragment = AgreementFragment.instance(null);
					break;
				}
				case LOGIN_USER_FIND_PWD:{
					// Password recovery reuses RegisterFragment and feeds it the caller's bundle.
					fragment = RegisterFragment.instance(pageArgs);
					break;
				}
			}

			getSupportFragmentManager().beginTransaction().add(R.id.container,fragment,TAG).commit();
		}
	}

	public static void startA(Bundle bundle,LoginPageType pageType){
		Intent intent = new Intent(AppContext.getContext(), LoginContainerActivity.class);
		intent.putExtra("arg_param1", bundle);
		intent.putExtra(LOGIN_PAGE_TYPE,pageType);
		AppContext.startActivity(intent);
	}

	public enum LoginPageType{
		REGISTER_USER_PROTOCAL_FRAGMENT,
		LOGIN_USER_FIND_PWD
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


}
