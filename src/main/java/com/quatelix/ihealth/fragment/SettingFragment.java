/*
 * Builds the settings screen: app version, a password change entry, a version check, an about page
 * and logout. Clicks are routed by view id. The version check goes to SettingPresenter only when
 * the network is connected, and logout runs only after the user confirms a dialog. Both initView
 * and logout compare the stored third-party platform type with the uppercase name of
 * SHARE_MEDIA.DOUBAN. For every other type, the password item is hidden and logout signs out of
 * that platform.
 */
package com.quatelix.ihealth.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quatelix.ihealth.activitys.AboutIhealthActivity;
import com.quatelix.ihealth.activitys.rs.MineContainerActivity;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.model.ResultModel;
import com.quatelix.ihealth.mvp.SettingPresenter;
import com.quatelix.ihealth.presenter.view.SettingView;
import com.quatelix.ihealth.utils.AppInfo;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.NetworkUtils;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.analytics.AppManager;
import com.quatelix.ihealth.utils.analytics.ThirdPartyLogin;
import com.quatelix.ihealth.weiget.RsMineItemView;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 系统设置Fragment
 */
public class SettingFragment extends BaseFragment<SettingPresenter> implements SettingView {

    @ViewInject(R.id.top_bar_mine_setting) RsTopBar topBar;
    @ViewInject(R.id.item_abount_we_mine_setting) RsMineItemView aboutItem;
    @ViewInject(R.id.item_fix_pwd_mine_setting) RsMineItemView changePwdItem;
    @ViewInject(R.id.item_check_new_version_mine_setting) RsMineItemView versionItem;
    @ViewInject(R.id.tv_exit_btn_mine_setting) TextView logoutButton;

    @OnClick({R.id.item_fix_pwd_mine_setting, R.id.item_check_new_version_mine_setting, R
            .id.item_abount_we_mine_setting, R.id.tv_exit_btn_mine_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_fix_pwd_mine_setting:
                //修改密码
                MineContainerActivity.startA(null, MineContainerActivity.MinePageType.MINE_FIX_PWD_FRAGMENT);
                break;
            case R.id.item_check_new_version_mine_setting:
                //检测版本更新
                if (NetworkUtils.isNetworkConnected(context)) {
                    presenter.autoUpgrade(true);
                } else {
                    ToastUtils2.showLongToast(context, "请检查网络是否连接!");
                }
                break;
            case R.id.item_abount_we_mine_setting:
                AppContext.startActivity(new Intent(context, AboutIhealthActivity.class));
                break;
            case R.id.tv_exit_btn_mine_setting: //退出登录
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The message is padded with a blank line above and below.
                builder.setMessage("\r\n是否确认退出登录\r\n");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
                // A null listener lets the cancel button simply close the dialog.
                builder.setNegativeButton("取消", null);
                builder.show();
                break;
        }
    }


    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_mine_setting, null);
        return rootView;
    }

    @Override
    protected void initView() {
        // The version row shows the installed app's version name.
        versionItem.setValue(AppInfo.getVersionName(AppContext.getContext()));
        //不是豆瓣登录时不显示修改密码
        if (!UserPrefs.getThirdPlatformType().equals
                (SHARE_MEDIA.DOUBAN.toString().toUpperCase())) {
            // Only a stored DOUBAN type keeps this item visible; any other stored value hides it.
            changePwdItem.setVisibility(View.GONE);
        }

    }


    @Override
    protected void initData() {
        presenter = new SettingPresenter(context, this);
    }

    @Override
    protected void initListener() {

        topBar.setOnTopBarClickListener(new RsTopBar.OnTopBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                if (null != context) {
                    ((MineContainerActivity) context).finish();
                }
            }

            @Override
            public void onRightButtonClick() {

            }
        });
    }


    /**
     * The Bundle is ignored; this fragment takes no arguments.
     */
    public static BaseFragment instance(Bundle arg) {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }


    @Override
    public void showProgress() {
        showRsProgress();
    }

    @Override
    public void hideProgress() {
        dismissRsProgress();
    }


    final void logout() {
        //注销第三方登录
        if (!UserPrefs.getThirdPlatformType().equals
                (SHARE_MEDIA.DOUBAN.toString().toUpperCase())) {
            //清除第三方绑定
            Logger.d("SharedPreUtil.getThirdPlatformType() : "+ UserPrefs.getThirdPlatformType());
            ThirdPartyLogin.getInstance().logoutThirdPlatform((Activity) context, UserPrefs
                    .getThirdPlatformType());
        }

        // Runs for every platform type, after any third-party sign-out has been started.
        AppManager.getInstance().exit();
    }


    /**
     * Results from the presenter are not used on this screen.
     */
    @Override
    public void handleData(ResultModel result) {

    }
}
