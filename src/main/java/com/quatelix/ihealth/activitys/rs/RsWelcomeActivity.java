/*
 * Splash screen that waits about DELAY_MILLIS (3000 ms) in total before nextTask opens
 * MainActivity and finishes the splash. Offline it only schedules nextTask. Online it reuses a
 * locally stored UserData for the saved user id, or else starts a visitor login through
 * BirthdayPresenter, and the view callback enterNextActivity then schedules the same task. Time
 * already spent since startTime is taken off the delay, and onDestroy removes any task still
 * pending.
 */
package com.quatelix.ihealth.activitys.rs;

import com.lidroid.xutils.util.LogUtils;
import com.quatelix.ihealth.MainActivity;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.db.DbHelper;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.mvp.BirthdayPresenter;
import com.quatelix.ihealth.mvp.view.BirthdayView;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.NetworkUtils;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.utils.analytics.Analytics;
import com.theme.ossist.R;

public class RsWelcomeActivity extends RsBaseActivity implements BirthdayView {

    private static final long DELAY_MILLIS = 3000;

    private BirthdayPresenter loginPresenter;

    private long startTime = 0;

    private long checkTime = 0;

    /** The one step to the main screen; taken back in onDestroy if the splash is left first. */
    private final Runnable nextTask = new NextActivityTask(this);

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_rs_welcome);
    }

    @Override
    public void initView() {
        Analytics.getInstance().openActivityDurationTrack();
    }

    @Override
    public void initData() {
        loginPresenter = new BirthdayPresenter(this, this);
        if (!NetworkUtils.isNetworkConnected(this)) {
            // With no network there is no login attempt, just the full 3000 ms wait.
            AppContext.getHandler().postDelayed(nextTask, DELAY_MILLIS);
        } else {
            startTime = System.currentTimeMillis();
            //如果本地有登录信息，使用此登录信息
            if (DbHelper.findById(UserData.class, UserPrefs.getUserId()) != null) {
                checkTime = System.currentTimeMillis();
                // Only the time the database lookup took is subtracted, so the wait stays close to
                // 3000 ms.
                AppContext.getHandler().postDelayed(nextTask, DELAY_MILLIS - (checkTime - startTime));
            } else {
                //否则以游客身份登录
                LogUtils.d("RsWelcomeActivity:loginVisitor");
                loginPresenter.loginVisitor();
            }
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void handleData(UserData user) {
    }

    @Override
    public void enterNextActivity() {
        LogUtils.d("RsWelcomeActivity:enterNextActivity");
        if (isFinishing()) {
            return; // the splash was left before the visitor login answered
        }
        checkTime = System.currentTimeMillis();
        // Remaining wait after the login round trip: if login took 1200 ms, nextTask runs 1800 ms
        // later. A login over 3000 ms gives a negative delay, which Handler treats as zero, so the
        // task runs at once.
        AppContext.getHandler().postDelayed(nextTask, DELAY_MILLIS - (checkTime - startTime));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getHandler().removeCallbacks(nextTask);
    }

    /**
     * 使用静态内部类
     */
    static class NextActivityTask implements Runnable {

        RsWelcomeActivity activity;

        public NextActivityTask(RsWelcomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // MainActivity is started first and the splash is finished afterwards, so the splash
            // does not stay in the back stack.
            MainActivity.startA();
            activity.finish();
        }
    }

}
