/*
 * Personal profile page showing the user's nickname, health id, points and avatar, plus a
 * step-target item and links to sub-pages. A PersonalInfoPresenter loads the user data only when
 * someone is logged in, and handleData fills the header with fallbacks for empty fields. A
 * MineReceiver registered on the host activity updates the avatar, name or points when the
 * matching broadcast arrives. It is unregistered in onDestroy. Each tapped item opens its target
 * page and sends an analytics event with its own id.
 */
package com.quatelix.ihealth.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quatelix.ihealth.activitys.FeedBackActivity;
import com.quatelix.ihealth.activitys.MyCollectionActivity2;
import com.quatelix.ihealth.activitys.SettingTargetActivity;
import com.quatelix.ihealth.activitys.rs.MineContainerActivity;
import com.quatelix.ihealth.activitys.rs.MineDevContainerActivity;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.mvp.PersonalInfoPresenter;
import com.quatelix.ihealth.mvp.view.MineView;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.ImageLoaderHelper;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.utils.analytics.Analytics;
import com.quatelix.ihealth.weiget.RsMineItemView;
import com.quatelix.ihealth.weiget.RsRoundedImageView;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

public class MineFragment extends BaseFragment<PersonalInfoPresenter> implements MineView {

	@ViewInject(R.id.top_bar_main_mine)
	RsTopBar topBar;

	@ViewInject(R.id.iv_headpic_main_mine)
	RsRoundedImageView headImage;
	@ViewInject(R.id.tv_username_main_mine)
	TextView usernameText;
	@ViewInject(R.id.tv_userid_main_mine)
	TextView useridText;
	@ViewInject(R.id.tv_integral_main_mine)
	TextView integralText;

	@ViewInject(R.id.item_main_mine_sport_target)
	RsMineItemView sportTargetItem;

	private String integral;

	private ImageLoaderHelper imageLoader;
	private MineReceiver receiver;

	@OnClick({ R.id.rl_main_mine_userinfo, R.id.item_main_mine_sport_target, R.id.item_main_mine_device, R.id.item_main_mine_rank, R.id.item_main_mine_integral_desc,
			R.id.item_main_mine_collection, R.id.item_user_suggestion, R.id.item_user_setting })
	public void onClick(View v) {
		// Each branch sets its event id. An id reaching the default branch opens nothing and still
		// calls onEvent with null.
		String eventId = null;
		switch (v.getId()) {
		case R.id.rl_main_mine_userinfo:
			MineContainerActivity.startA(null, MineContainerActivity.MinePageType.MINE_PERSONAL_DATA_FRAGMENT);
			eventId = "mine_myInfo";
			break;
		case R.id.item_main_mine_sport_target:
			AppContext.startActivity(new Intent(activity, SettingTargetActivity.class));
			eventId = "mine_sportTarget";
			break;
		case R.id.item_main_mine_device:
			Bundle bundle = new Bundle();
			bundle.putString("arg_param1", "all");
			bundle.putString("arg_param3", "type_from_main_mine");
			MineDevContainerActivity.startA(bundle, MineDevContainerActivity.MineDevPageType.MINE_MY_DIVECE_FRAGMENT);
			eventId = "mine_deviceList";
			break;
		case R.id.item_main_mine_rank:
			MineContainerActivity.startA(null, MineContainerActivity.MinePageType.MINE_LATEST_RANK_FRAMENT);
			eventId = "mine_myRange";
			break;
		case R.id.item_main_mine_integral_desc:
			// Reuses the bundle variable declared in the device branch. integral is null here
			// until handleData or a score broadcast has set it.
			bundle = new Bundle();
			bundle.putString("arg_param1", integral);
			MineContainerActivity.startA(bundle, MineContainerActivity.MinePageType.MINE_INTEGRAL_DESC_FRAGMENT);
			eventId = "mine_score";
			break;
		case R.id.item_main_mine_collection:
			AppContext.startActivity(new Intent(activity, MyCollectionActivity2.class));
			eventId = "mine_myCollection";
			break;
		case R.id.item_user_suggestion:
			AppContext.startActivity(new Intent(activity, FeedBackActivity.class));
			eventId = "mine_suggestion";
			break;
		case R.id.item_user_setting:
			MineContainerActivity.startA(null, MineContainerActivity.MinePageType.MINE_SETTING_FRAGMENT);
			eventId = "mine_setting";
			break;
		default:
			break;
		}
		Analytics.getInstance().onEvent(activity, eventId);
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_main_mine, null);
		// Binds the @ViewInject fields and @OnClick handlers of this fragment to the inflated
		// layout.
		ViewUtils.inject(this, rootView);
		return rootView;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initListener() {
		receiver = new MineReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quatelix.ihealth.UPDATE_USERHEADIMAGE");
		intentFilter.addAction("com.quatelix.ihealth.UPDATE_SCORE");
		intentFilter.addAction("com.quatelix.ihealth.UPDATE_USERNAME");
		// The receiver is registered on the host activity, so onDestroy has to unregister it from
		// that same activity.
		activity.registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void initData() {
		// imageLoader is created only on this path. handleData, which the presenter calls, relies
		// on it whenever the user has a picture.
		if (UserPrefs.getIsLogin()) {
			imageLoader = new ImageLoaderHelper();
			presenter = new PersonalInfoPresenter(activity, this);
			presenter.getDataFromServer();
		}
	}

	@Override
	public void handleData(UserData bean) {
		Logger.d("gyw  user   " + bean);
		// An empty username shows a prompt to set a nickname. The id and points are placed into
		// localized format strings.
		usernameText.setText(TextUtils.isEmpty(bean.username) ? "请设置昵称" : bean.username);
		useridText.setText(String.format(AppContext.getString(R.string.user_health_id), bean.userid));
		// Missing points default to "0", and the value is kept for the points-description page.
		integral = TextUtils.isEmpty(bean.integral) ? "0" : bean.integral;
		integralText.setText(String.format(AppContext.getString(R.string.user_score), integral));
		// A non-empty picture URL is loaded through imageLoader; otherwise the default avatar
		// drawable is shown.
		if (!TextUtils.isEmpty(bean.pic)) {
			imageLoader.display(headImage, bean.pic);
		} else {
			headImage.setImageResource(R.drawable.wd_06_01_icon_toxiang);
		}
	}

	@Override
	public void showProgress() {
	}

	@Override
	public void hideProgress() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so a target changed in SettingTargetActivity shows up when the
		// user comes back.
		sportTargetItem.setValue(String.valueOf(UserPrefs.getTargetSteps()));
		Analytics.getInstance().onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.getInstance().onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guarded because the receiver exists only after initListener has run.
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
		}
	}

	/**
	 * Inner class, so it can reach the fragment's views and the integral field directly.
	 */
	class MineReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.quatelix.ihealth.UPDATE_USERHEADIMAGE".equals(intent.getAction())) {
				Logger.d("gyw  替换图像  ");
				// The default avatar is set first, then replaced by the bitmap that
				// ImageLoaderHelper keeps for the head image.
				headImage.setImageResource(R.drawable.wd_06_01_icon_toxiang);
				headImage.setImageBitmap(ImageLoaderHelper.getHeadViewBitmap());
			} else if ("com.quatelix.ihealth.UPDATE_USERNAME".equals(intent.getAction())) {
				String personalUser = intent.getStringExtra("username");
				usernameText.setText(personalUser);
			} else if ("com.quatelix.ihealth.UPDATE_SCORE".equals(intent.getAction())) {
				// The new score comes from the "user_mine" extra and replaces integral, which the
				// points-description page then receives.
				integral = intent.getStringExtra("user_mine");
				integralText.setText(String.format(AppContext.getString(R.string.user_score), integral));
			}
		}
	}
}
