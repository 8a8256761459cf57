package com.quatelix.ihealth.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.quatelix.ihealth.activitys.rs.MainLoginActivity;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.weiget.MyProgressDialog;

/**
 * Base of the app's fragments. The view comes from one hook chain: createView, by default
 * onCreateView(LayoutInflater), by default createRootView; a subclass overrides the one it uses.
 * Then the xUtils annotations are bound against that view, and initView, initData and
 * initListener run in that order.
 */
public abstract class BaseFragment<P> extends Fragment implements View.OnClickListener {

    protected P presenter;
    protected View rootView;
    protected View contentView;
    /** The host activity, set before the view hook runs. */
    public Context context;
    protected Activity activity;

    private MyProgressDialog mProgress;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater);
        rootView = view;
        ViewUtils.inject(this, view);
        initView();
        initData();
        initListener();
        return view;
    }

    protected View createView(LayoutInflater inflater) {
        return onCreateView(inflater);
    }

    protected View onCreateView(LayoutInflater inflater) {
        return createRootView(inflater);
    }

    protected View createRootView(LayoutInflater inflater) {
        return null;
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public void onClick(View v) {

    }

    /** Finishes the host activity. */
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Sends a visitor to the login screen. */
    public void gotoLogin() {
        MainLoginActivity.startA();
        Toast.makeText(AppContext.getContext(), "当前为游客用户，请注册后使用", Toast.LENGTH_SHORT).show();
    }

    public void showRsProgress() {
        if (mProgress == null) {
            mProgress = new MyProgressDialog(activity, MyProgressDialog.Type.TYPE_UPDOWN);
            mProgress.setCancelable(false);
        }
        if (!mProgress.isShowing()) {
            mProgress.show();
            mProgress.setCanceledOnTouchOutside(false);
        }
    }

    public void dismissRsProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
}
