package com.quatelix.ihealth.activitys.rs;

import com.quatelix.ihealth.weiget.RsGroupButtonView;

/**
 * The login/register buttons of MainLoginActivity: the first shows login, the second register.
 */
class MainLoginGroupListener implements RsGroupButtonView.OnGroupBtnClickListener {
	final MainLoginActivity activity;

	MainLoginGroupListener(MainLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupBtnClick(int position) {
		activity.switchType(position == 0 ? MainLoginActivity.TYPE_LOGIN : MainLoginActivity.TYPE_REGISTER);
	}
}
