/*
 * Base activity template. onCreate locks portrait, records the instance in the static mActivity
 * and in AppManager, then calls the subclass hooks in a fixed order: initContentView, view
 * injection, initView, initData, initListener and initFragment. Subclasses may add themselves to
 * activityStack, and finishDevContainer finishes and clears them together. showRsProgress and
 * dismissRsProgress manage one lazily created MyProgressDialog per activity. Unlike
 * RsBaseActivity, it neither removes the title bar nor calls setStatusBar itself.
 */
package com.quatelix.ihealth.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.StatusBarUtils;
import com.quatelix.ihealth.utils.analytics.AppManager;
import com.quatelix.ihealth.weiget.MyProgressDialog;
import com.theme.ossist.R;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseActivity基类
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    public static BaseActivity mActivity;

    /**
     * Static, so it is shared by every BaseActivity subclass. It is a separate list from
     * RsBaseActivity's activityStack.
     */
    protected static List<Activity> activityStack = new ArrayList<>();

    public MyProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity = BaseActivity.this;
        AppManager.getInstance().addActivity(this);
        initContentView();
        // Runs after initContentView so the @ViewInject fields are found in the inflated layout;
        // every hook from initView on can use them.
        ViewUtils.inject(this);
        initView();
        initData();
        initListener();
        // Called last, so a subclass's initData has already set the state its fragment choice
        // depends on.
        initFragment(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }

    public void initFragment(Bundle savedInstanceState) {

    }

    public abstract void initContentView();// 加载主视图布局文件

    public abstract void initView();// 初始化View

    public abstract void initData();// 初始化数据源

    public abstract void initListener();// 初始化点击事件


    @Override
    protected void onStop() {
        super.onStop();
    }

    public static BaseActivity getBaseActivity() {
        return mActivity;
    }

    public void setStatusBar(){
        StatusBarUtils.setColor(this, AppContext.getColor(R.color.topbar_start_color));
    }

    public void finishDevContainer(){
        // Finishes every activity in the list, not only the caller, then empties the list so later
        // calls start fresh.
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    public void showRsProgress() {
        if (mProgress == null) {
            // Built on this activity. It is created once and reused; later calls only show it again
            // when hidden.
            mProgress = new MyProgressDialog(this, MyProgressDialog.Type.TYPE_UPDOWN);
            mProgress.show();
            mProgress.setCancelable(false); // 在代码块前控制，不可`手动点击`取消
        }
        if (!mProgress.isShowing()) {
            mProgress.show();
            mProgress.setCanceledOnTouchOutside(false);
        }
    }

    public void dismissRsProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
}
