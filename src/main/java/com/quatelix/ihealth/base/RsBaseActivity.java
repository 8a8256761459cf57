/*
 * Base activity for the rs screens. onCreate removes the title bar, locks portrait and records the
 * instance in mActivity and AppManager. It then runs initContentView, setStatusBar, view
 * injection, initView, initData, initListener and initFragment in that order.
 * MineDevContainerActivity and UserContainerActivity add themselves to activityStack, and
 * finishContainer finishes everything on it. The progress methods share one dialog per activity,
 * created on first use.
 */
package com.quatelix.ihealth.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.lidroid.xutils.ViewUtils;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.StatusBarUtils;
import com.quatelix.ihealth.utils.analytics.AppManager;
import com.quatelix.ihealth.weiget.MyProgressDialog;
import com.theme.ossist.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RsBaseActivity基类
 */
public abstract class RsBaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The newest created activity.
     */
    public static RsBaseActivity mActivity;

    /**
     * Static, so it is shared by all RsBaseActivity subclasses. Entries stay until finishContainer
     * clears the list.
     */
    protected static List<Activity> activityStack = new ArrayList<>();

    public MyProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置无Action状态栏（左上角返回）
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity = RsBaseActivity.this;
        AppManager.getInstance().addActivity(this);
        initContentView();
        // Colours the status bar with topbar_start_color once the layout is set; a subclass may
        // override setStatusBar.
        setStatusBar();
        ViewUtils.inject(this);
        initView();
        initData();
        initListener();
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

    public static RsBaseActivity getBaseActivity() {
        return mActivity;
    }

    public void setStatusBar(){
        StatusBarUtils.setColor(this, AppContext.getColor(R.color.topbar_start_color));
    }

    /**
     * Any instance can call this. It finishes every activity in the list, including ones other
     * than the caller, then empties the list.
     */
    public void finishContainer(){
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    public void showRsProgress() {
        if (mProgress == null) {
            mProgress = new MyProgressDialog(this, MyProgressDialog.Type.TYPE_UPDOWN);
            // On the first call the dialog is already showing here, so the isShowing branch below
            // is skipped that time.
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
