/*
 * Drives the main sport screen: starts and binds the step-counting service, shows its live steps,
 * distance and calories, and writes hourly step records to the database. Each onResume starts and
 * binds the service and registers one receiver for update, save and stop broadcasts; onPause
 * unbinds and saves a record. The service pushes values through stepListener, while the receiver
 * reads the step count from stepService, which serviceConnection sets once binding completes.
 * Distance and calories go through handler before reaching the views. saveSportRecord turns
 * running daily totals into a per-hour record by subtracting the sums saved before that hour, and
 * it also runs on save and stop broadcasts.
 */
package com.quatelix.ihealth.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quatelix.ihealth.activitys.rs.StepCountActivity2;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.base.ResponseData;
import com.quatelix.ihealth.db.DbHelper;
import com.quatelix.ihealth.model.SportRecord;
import com.quatelix.ihealth.model.StepRecord;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.model.rs.WeatherRecord;
import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.step.StepService;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.TimeUtils;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.utils.analytics.Analytics;
import com.quatelix.ihealth.weiget.ArcProgress;
import com.quatelix.ihealth.weiget.RsSportValueBottomView;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.quatelix.ihealth.weiget.RsTopBar.OnTopBarClickListener;
import com.quatelix.ihealth.weiget.RsWeatherView;
import com.theme.ossist.R;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Calendar;
import java.util.List;

public class MainSportFragment extends BaseFragment {

    @ViewInject(R.id.view_weather_main_sport)
    RsWeatherView weatherView;
    @ViewInject(R.id.tv_position_main_sport)
    TextView positionView;
    @ViewInject(R.id.tv_pre_rank_main_sport)
    TextView preRankView;
    @ViewInject(R.id.arc_progress_main_sport)
    ArcProgress progressView;
    @ViewInject(R.id.top_bar_main_sport)
    RsTopBar topBar;
    @ViewInject(R.id.view_bottom_value_main_sport)
    RsSportValueBottomView bottomValueView;

    private List<SportRecord> records;
    private static final String TAG = "MainSportFragment";
    /**
     * Message codes for handler; STEPS_MSG redraws from the steps field, while the other two carry
     * the text to show in msg.obj.
     */
    private static final int STEPS_MSG = 1;
    private static final int DISTANCE_MSG = 2;
    private static final int CALORIES_MSG = 3;
    /**
     * Broadcast action that makes the receiver read the step count from stepService and redraw the
     * progress arc.
     */
    public static final String UPDATE_VIEW_REVICE_ACTION = "com.quatelix.ihealth.UPDATE_VIEW";

    /**
     * Day of the most recent onResume, formatted by TimeUtils.formatDate; the stop broadcast only
     * saves while it still equals today.
     */
    private String date;

    /**
     * Static, so one active-time total is shared by every instance in the process and outlives
     * this fragment.
     */
    public static long totalTime = 0;

    public static final String SAVE_STEPS_REVICE_ACTION = "com.quatelix.ihealth.SAVE_STEPS";
    public static final String STOP_STEPS_SEVER_REVICE_ACTION = "com.quatelix.ihealth.STOP_STEPS_SEVER";

    @OnClick({R.id.arc_progress_main_sport})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arc_progress_main_sport: // 运动历史
                // Sport history needs a logged-in user; anyone else is sent to login first.
                if (!UserPrefs.getIsLogin()) {
                    gotoLogin();
                } else {
                    StepCountActivity2.startA();
                    Analytics.getInstance().onEvent(activity, "sport_history");
                }

                break;
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_main_sport3, null);
        return rootView;
    }

    @Override
    protected void initView() {
        // Shows the city saved earlier until the weather response replaces it.
        positionView.setText(UserPrefs.getLocationCityData());
    }

    @Override
    protected void initData() {

        // 查询表中总时间
        long sum = DbHelper.findSumActTime(System.currentTimeMillis());

        // The database sum is only adopted while the in-memory total is still 0, so a total
        // already counted in this process is not replaced. For example, sum 1,200 with totalTime 0
        // gives 1,200, but with totalTime 300 it stays 300.
        if (sum != 0 && totalTime == 0) {
            totalTime = sum;
        }
        // The reply arrives in weatherCallback, which fills the weather view and the city name.
        ApiClient.getWeatherInfo(weatherCallback);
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

            }
        });
    }

    /**
     * Time of the most recent onResume; the initializer gives it a value before the first resume.
     */
    long resumeTime = System.currentTimeMillis();

    /**
     * Guards registerReceiver so later resumes do not register stepReceiver a second time.
     */
    private boolean receiverRegistered = false;

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "[MainSportFragment] onResume");

        IntentFilter filter = new IntentFilter(UPDATE_VIEW_REVICE_ACTION);
        filter.addAction(SAVE_STEPS_REVICE_ACTION);
        filter.addAction(STOP_STEPS_SEVER_REVICE_ACTION);
        // Listens on the application context for all three step actions, registered on the first
        // resume only; it goes on in the background for the step saves until onDestroy.
        if (!receiverRegistered) {
            AppContext.getContext().registerReceiver(stepReceiver, filter);
            receiverRegistered = true;
        }

        // The date check below compares today with the field calendar, which still holds the time
        // of the previous resume (or of construction) until it is updated two lines down.
        resumeTime = System.currentTimeMillis();
        date = TimeUtils.formatDate(System.currentTimeMillis());
        String saveDate = TimeUtils.formatDate(calendar.getTimeInMillis());

        // A new day since the last resume clears serviceStarted so the service is started again. A
        // resume at 08:00 after one at 23:50 the night before formats to different dates and takes
        // this path.
        if (!date.equals(saveDate)) {
            serviceStarted = false;
        }

        calendar.setTimeInMillis(System.currentTimeMillis());

        // Both branches bind; only the first starts the service, and the bind call does nothing
        // while serviceBound is already true.
        if (!serviceStarted) {
            startStepService();
            bindStepService();
        } else if (serviceStarted) {
            bindStepService();
        }

        // The auto-count setting decides last: when it is off, the service just started or bound
        // above is unbound and stopped again, and the arc is shown as stopped.
        if (!UserPrefs.getIsAutoCountSteps()) {
            unbindStepService();
            stopStepService();
            progressView.setStopStep(true);
            bottomValueView.setVisibility(View.GONE);
        } else {
            startStepService();
            bindStepService();
            progressView.setStopStep(false);
            bottomValueView.setVisibility(View.VISIBLE);
        }

        // The goal is reread on each resume, so a changed target shows at once as the arc's
        // maximum and bottom text.
        targetSteps = UserPrefs.getTargetSteps();
        progressView.setMax(targetSteps);
        progressView.setBottomText(String.format(AppContext.getString(R.string.target_step_value), targetSteps));

        Analytics.getInstance().onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only unbinds when this fragment marked the service as started; serviceBound is cleared
        // by unbindStepService.
        if (serviceStarted) {
            unbindStepService();
        }

        // 记录系统时间
        UserPrefs.saveSystemTime(date);
        // Saves the values cached in the fields, which may lag the service by the updates since
        // the last broadcast or callback.
        saveSportRecord(System.currentTimeMillis(), steps, calories, distance, totalTime);
        Analytics.getInstance().onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "[MainSportFragment] onDestory");
        // Drops pending distance, calories and step messages so none reach the views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is only logged.
        try {
            AppContext.getContext().unregisterReceiver(stepReceiver);
        } catch (IllegalArgumentException e) {
            Logger.i(TAG, e.toString());
        }
    }

    /**
     * 开启步数前，步数、距离、卡路里全部为 0.
     */
    int steps = 0;
    float distance = 0, calories = 0;

    /**
     * serviceStarted means this fragment asked the service to start; serviceBound is set when
     * bindService is called, before the connection arrives.
     */
    boolean serviceStarted = false, serviceBound = false; // Bound 表示已经完成绑定
    /**
     * Set in onServiceConnected; the receiver and resetStepValues check it for null.
     */
    StepService stepService;
    private int targetSteps = 0;

    /**
     * On connect, the binder is cast to StepService.StepBinder, stepListener is registered for
     * updates, and the service reloads its settings and starts counting.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            Logger.i(TAG, "[SERVICE] onServiceConnected");
            stepService = ((StepService.StepBinder) iservice).getService();
            stepService.registerCallback(stepListener);
            stepService.reloadSettings();
            stepService.startStepTask();
        }

        public void onServiceDisconnected(ComponentName className) {
            Logger.i(TAG, "[SERVICE] onServiceDisconnected");
        }
    };

    /**
     * Sets the flag before startService, so repeat calls in the same session do nothing until
     * stopStepService or a new day clears it.
     */
    private synchronized void startStepService() {
        if (!serviceStarted) {
            Logger.i(TAG, "[SERVICE] Start");
            serviceStarted = true;
            activity.startService(new Intent(activity, StepService.class));
        }
    }

    private synchronized void bindStepService() {
        if (!serviceBound) {
            Log.i(TAG, "[SERVICE] Bind");
            serviceBound = true;
            // BIND_AUTO_CREATE creates the service if it is not running; the two flags are
            // separate bits, so adding them gives the same value as or-ing them.
            AppContext.getContext().bindService(new Intent(AppContext.getContext(), StepService.class), serviceConnection,
                    Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
        }

    }

    /**
     * Clears serviceBound so the next bindStepService binds again.
     */
    final synchronized void unbindStepService() {
        Log.i(TAG, "[SERVICE] unBind");
        AppContext.getContext().unbindService(serviceConnection);
        serviceBound = false;
    }

    final synchronized void stopStepService() {
        Log.i(TAG, "[SERVICE] Stop");
        // stopService is sent whenever this fragment started the service, even before a connection
        // has delivered stepService. serviceStarted is cleared either way.
        if (serviceStarted) {
            Log.i(TAG, "[SERVICE] stopService");
            AppContext.getContext().stopService(new Intent(AppContext.getContext(), StepService.class));
        }
        serviceStarted = false;
    }

    /**
     * The service's callbacks: step counts go straight to the arc, while distance and calories are
     * rounded, cached in the fields and posted to handler.
     */
    StepService.StepCallback stepListener = new StepService.StepCallback() {

        @Override
        public void update(int value, int update) {
            progressView.setProgress(value);
        }

        @Override
        public void updateDistance(float distanceF) {
            // Distance is in km, kept to 10 m, so 3.7421 is posted as "3.74".
            // Calories below drop the fraction, so 3.7 becomes 3.0.
            distance = Math.round(distanceF * 100) / 100f;
            // The value is sent as a String, which handleMessage passes to the bottom view
            // unchanged.
            handler.sendMessage(handler.obtainMessage(DISTANCE_MSG, distance + ""));
        }

        @Override
        public void updateCalories(float caloriesF) {
            calories = (int) caloriesF;
            handler.sendMessage(handler.obtainMessage(CALORIES_MSG, calories + ""));
        }
    };

    /**
     * 重置步数，距离，卡路里
     */
    private void resetStepValues() {
        // With a connected, started service, the service resets its own values and pushes them
        // back through stepListener; otherwise the views and totalTime are zeroed here.
        if (stepService != null && serviceStarted) {
            stepService.resetValues();
        } else {
            bottomValueView.setDistanceValue("0");
            bottomValueView.setCaloriesValue("0");
            progressView.setProgress(0);
            totalTime = 0;
        }
    }

    /**
     * Created with no Looper argument, so messages are handled on the Looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case STEPS_MSG:
                    // Reads the steps field instead of msg.obj, so it shows the latest cached
                    // count.
                    progressView.setProgress(steps);
                    break;
                case DISTANCE_MSG:
                    bottomValueView.setDistanceValue(msg.obj.toString());
                    break;
                case CALORIES_MSG:
                    bottomValueView.setCaloriesValue(msg.obj.toString());

                    break;
                default:
                    break;
            }
        }
    };

    long sessionStart = 0;
    /**
     * Holds the time of the last onResume and feeds the day-change check there; saveSportRecord
     * uses its own local Calendar.
     */
    Calendar calendar = Calendar.getInstance();

    /** 保存步数相关的数据信息 */
    final synchronized void saveSportRecord(long key, int totalSteps, float totalCals, float totalDistance,
            long totalTime) {

        Calendar calendar = Calendar.getInstance();
        // Nothing is written when the count is 0 or less.
        if (totalSteps > 0) {
            // 系统维护时间
            if (calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) < 30) {
                // A save from 00:00 to 00:29 writes no record and resets the counters instead; a
                // save at 00:15 only shows the toast and zeroes the values.
                Toast.makeText(activity, "系统维护时间, 先休息一下...", Toast.LENGTH_LONG).show();
                resetStepValues();
            } else {

                StepRecord rec = new StepRecord();

                // The key comes from TimeUtils.formatKey of the save time; it is the primary key
                // looked up by findById below.
                String keyS = TimeUtils.formatKey(key);
                rec.key = keyS;

                String stepDate = TimeUtils.formatDate(key); // Date 格式
                rec.date = stepDate;

                // Year, month, day and hour come from the current time, not from key; every caller
                // passes System.currentTimeMillis, so both agree. Calendar.MONTH counts from 0,
                // hence the +1 below.
                rec.year = calendar.get(Calendar.YEAR);

                rec.month = calendar.get(Calendar.MONTH) + 1;

                rec.day = calendar.get(Calendar.DATE);

                rec.hour = calendar.get(Calendar.HOUR_OF_DAY);

                rec.totalStepValue = totalSteps;
                rec.totalCaloriesValue = totalCals;
                rec.totalDistanceValue = totalDistance;
                rec.totalActTime = totalTime;

                // Per-hour values start equal to the day totals and stay so when no earlier sums
                // are found.
                rec.stepValue = totalSteps;
                rec.caloriesValue = totalCals;
                rec.distanceValue = totalDistance;
                rec.actTime = totalTime;

                // 查询某一小时之前最近的数据存入到表中
                Object[] preValue = DbHelper.findSumPreValue(key, rec.hour);

                // 查询某一时刻前的相关数据既要值存在,又要不为0,则计算改时刻的相应数据.
                if (preValue != null && totalSteps != 0) {
                    // Subtracts the sums saved before this hour to get this hour's share: totals
                    // of 5,000 steps with 3,200 before give 1,800. Math.abs keeps each value
                    // positive if a total fell below the earlier sum.
                    rec.stepValue = Math.abs(totalSteps - (Integer) preValue[0]);
                    rec.caloriesValue = Math.abs(totalCals - (Float) preValue[1]);
                    rec.distanceValue = Math.abs(totalDistance - (Float) preValue[2]);
                    rec.actTime = Math.abs(totalTime - (Long) preValue[3]);
                }

                // 判断是否存在数据存在则更新，不存在就插入
                StepRecord queryRecord = DbHelper.findById(StepRecord.class, keyS);
                // A record for this key is replaced as a whole by rec.
                if (queryRecord != null) {
                    DbHelper.update(rec);
                } else {

                    // 查询当前日期是否已经存在，如果存在则是余日期的不是，置为0.
                    boolean isExit = DbHelper.contains(stepDate, totalSteps);

                    if (isExit) {
                        // 存在则置为0
                        StepRecord record = new StepRecord();
                        record.key = keyS;
                        record.date = stepDate;

                        record.year = calendar.get(Calendar.YEAR);

                        record.month = calendar.get(Calendar.MONTH) + 1;

                        record.day = calendar.get(Calendar.DATE);

                        record.hour = calendar.get(Calendar.HOUR_OF_DAY);
                        // Saves a record that has only key, date and time fields set, then resets
                        // the live counters.
                        DbHelper.save(record);
                        resetStepValues();
                    } else {
                        // New key and no match from contains: the computed record is stored.
                        DbHelper.save(rec);
                    }

                }
            }
        }
    }

    /**
     * Registered on the application context, so it also handles saves while the fragment is not in
     * front.
     */
    BroadcastReceiver stepReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getAction();
            Logger.i(TAG, "[BroadcastReceiver] command " + command);

            // stepService is only set once the service connection has been established; broadcasts
            // before that are ignored.
            if (stepService == null) {
                return;
            }
            if (command.equals(UPDATE_VIEW_REVICE_ACTION)) {

                Logger.i(TAG,
                        "[BroadcastReceiver] updateCount =" + intent.getIntExtra("updateCount", 0) + " steps=" + stepService.getSteps());

                // Cached so onPause and the handler use the latest count.
                steps = stepService.getSteps();

                Logger.i(TAG, "steps = " + steps);

                // The count goes into msg.obj, but handleMessage reads the steps field instead.
                handler.sendMessage(handler.obtainMessage(STEPS_MSG, steps));

            }

            if (command.equals(SAVE_STEPS_REVICE_ACTION)) {
                // Takes a fresh step count from the service, but calories, distance and totalTime
                // are the cached field values.
                saveSportRecord(System.currentTimeMillis(), stepService.getSteps(), calories, distance, totalTime);
            }

            if (command.equals(STOP_STEPS_SEVER_REVICE_ACTION)) {
                // A stop broadcast arriving on a later day than the last resume writes nothing.
                if (date.equals(TimeUtils.formatDate(System.currentTimeMillis()))) {
                    saveSportRecord(System.currentTimeMillis(), stepService.getSteps(), calories, distance, totalTime);
                }
            }
        }
    };

    ResponseCallback weatherCallback = new ResponseCallback() {

        @Override
        public void onProgress(int currentPos, int total, String what) {

        }

        @Override
        public void onPreExecute(String what) {

        }

        @Override
        public void onFinish(ResponseData data, String what) {
            // A null response or empty payload leaves the view and the saved weather as they are.
            if (data != null && data.getObject() != null) {
                // The payload must be a WeatherRecord, or the cast throws ClassCastException.
                WeatherRecord wr = (WeatherRecord) data.getObject();
                UserData temp = new UserData();

                temp.weatherRecord = wr;
                weatherView.setWeatherRecord(wr);

                positionView.setText(wr.cityChn);
                // The record is wrapped in a UserData before saving, since saveWeatherInfo takes
                // that type.
                UserPrefs.saveWeatherInfo(temp);
            }

        }

        @Override
        public void onError(Exception e, String msg) {

        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        // Only request codes that have an SSO handler are passed on; other results are ignored
        // here.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
