/*
 * Lets a logged-in user change the password. The confirm button checks the old and new passwords
 * locally, then hands them to a BirthdayPresenter built in initData, which reports back through
 * the BirthdayView methods. On success the login screen is opened, a toast is shown and AppManager
 * exits the app. Two check boxes switch each field between hidden and visible text.
 */
package com.quatelix.ihealth.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.quatelix.ihealth.activitys.rs.MainLoginActivity;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.mvp.BirthdayPresenter;
import com.quatelix.ihealth.mvp.view.BirthdayView;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.utils.analytics.AppManager;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.quatelix.ihealth.weiget.RsTopBar.OnTopBarClickListener;
import com.theme.ossist.R;

public class ModifyPwdFragment extends BaseAuthFragment implements BirthdayView {

    @ViewInject(R.id.top_bar_mine_fix_pwd)
    RsTopBar topBar;
    @ViewInject(R.id.et_mine_fix_pwd_oldpwd)
    EditText oldPwdEdit;
    @ViewInject(R.id.et_mine_fix_pwd_newpwd)
    EditText newPwdEdit;
    @ViewInject(R.id.cb_mine_fix_pwd_oldpwd)
    CheckBox oldPwdBox;
    @ViewInject(R.id.cb_mine_fix_pwd_newpwd)
    CheckBox newPwdBox;
    @ViewInject(R.id.tv_mine_fix_pwd_sure)
    TextView sureView;

    @OnClick({R.id.tv_mine_fix_pwd_sure})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mine_fix_pwd_sure: // 确定
                // Both passwords are trimmed, so leading or trailing spaces neither count toward
                // length nor reach the presenter.
                String oldPwd = oldPwdEdit.getText().toString().trim();
                // Requires 6 to 14 characters; "abc12" (5) and a 15-character entry are both
                // rejected with the same toast.
                if (TextUtils.isEmpty(oldPwd) || oldPwd.length() < 6 || oldPwd.length() > 14) {
                    ToastUtils2.showShortToast(activity, "请输入6--14位的原密码");
                    return;
                }

                String newPwd = newPwdEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6 || newPwd.length() > 14) {
                    ToastUtils2.showShortToast(activity, "请输入6--14位的新密码");
                    return;
                }

                // The presenter runs the request and calls showProgress, hideProgress and
                // handleData on this fragment.
                presenter.modifyPwd(oldPwd, newPwd);
                break;
        }
    }

    @OnCompoundButtonCheckedChange({R.id.cb_mine_fix_pwd_oldpwd, R.id.cb_mine_fix_pwd_newpwd})
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_mine_fix_pwd_oldpwd: // 原密码
                if (isChecked) {
                    oldPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                oldPwdEdit.setSelection(oldPwdEdit.getText().toString().length());
                break;
            case R.id.cb_mine_fix_pwd_newpwd: // 新密码
                if (isChecked) {
                    newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                newPwdEdit.setSelection(newPwdEdit.getText().toString().length());
                break;
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_mine_fix_pwd, null);
        return rootView;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The presenter is created here, so onClick depends on initData having already run.
        presenter = new BirthdayPresenter(activity, this);
    }

    @Override
    protected void initListener() {
        topBar.setOnTopBarClickListener(new OnTopBarClickListener() {

            @Override
            public void onRightRemark() {

            }

            @Override
            public void onLeftMark() {

            }

            @Override
            public void onBack() {
                getActivity().finish();
            }
        });
    }

    public static BaseFragment instance(Bundle args) {
        // Returns a new fragment; the given bundle is not set on it.
        return new ModifyPwdFragment();
    }

    @Override
    public void showProgress() {
        showRsProgress();
    }

    @Override
    public void hideProgress() {
        dismissRsProgress();
    }

    @Override
    public void handleData(UserData userData) {
        // Opens login before AppManager exits, so the user signs in again with the new password.
        MainLoginActivity.startA();
        ToastUtils2.showShortToast(activity, "密码修改成功");
        AppManager.getInstance().exit();
    }

    @Override
    public void enterNextActivity() {

    }
}
