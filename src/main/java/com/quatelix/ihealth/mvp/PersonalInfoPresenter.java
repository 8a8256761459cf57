/*
 * Fetches the user's profile for the mine tab, writes it over the local user row and then hands it
 * to the MineView. Its static helpers need no presenter instance, because they broadcast through
 * the application context.
 */
package com.quatelix.ihealth.mvp;

import android.content.Context;
import android.content.Intent;

import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.db.DbHelper;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.mvp.view.MineView;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.ToastUtils2;

/**
 * Loads the user's info for the mine tab and refreshes the local row with it. The static helpers
 * broadcast a changed score, name or avatar to the mine tab.
 */
public class PersonalInfoPresenter extends BasePresenter<MineView> {

	public PersonalInfoPresenter(Context context, MineView iView) {
		super(context, iView);
	}

	public void getDataFromServer() {
		iView.showProgress();
		ApiClient.getUserInfo(new ResponseCallback<UserData>() {
			@Override
			public void onSuccess(UserData user) {
				iView.hideProgress();
				// The row is updated before the view handles the user, so the local table already
				// matches the server by the time the view sees it.
				DbHelper.update(user);
				iView.handleData(user);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				iView.hideProgress();
				ToastUtils2.showShortToast(context, strMsg);
			}
		});
	}

	public static void updateUserScoreInfo(String score) {
		Intent intent = new Intent("com.quatelix.ihealth.UPDATE_SCORE");
		// The score travels as the "user_mine" extra of the update-score action; receivers must
		// read that key.
		intent.putExtra("user_mine", score);
		AppContext.getContext().sendBroadcast(intent);
	}

	public static void updateUserNameInfo(String username) {
		Intent intent = new Intent("com.quatelix.ihealth.UPDATE_USERNAME");
		intent.putExtra("username", username);
		AppContext.getContext().sendBroadcast(intent);
	}

	public static void updateUserHeadImgInfo() {
		// Carries no extra, so the action alone signals that the head picture changed.
		AppContext.getContext().sendBroadcast(new Intent("com.quatelix.ihealth.UPDATE_USERHEADIMAGE"));
	}
}
