/*
 * Foreground service that counts steps from the accelerometer and keeps today's step, distance,
 * calorie and active-time totals. onCreate registers a StepDetector for sensor events and fans
 * each detected step out to StepCounter, DistanceTracker and CalorieTracker; their listeners copy
 * new values into the live and saved fields and forward them to a bound StepCallback. onStart
 * zeroes the trackers, then seeds them either from today's database rows or, through ApiClient and
 * StepDataSyncTask, from server records that are written to the database first. A one-second
 * Handler task started by startStepTask broadcasts refresh and save requests to MainSportFragment
 * and adds to its static totalTime.
 */
package com.quatelix.ihealth.step;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.quatelix.ihealth.MainActivity;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.db.DbHelper;
import com.quatelix.ihealth.fragment.MainSportFragment;
import com.quatelix.ihealth.model.StepDetailBean;
import com.quatelix.ihealth.model.StepRecord;
import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.TimeUtils;
import com.quatelix.ihealth.utils.UserPrefs;
import com.theme.ossist.R;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

public class StepService extends Service {
    
    public final static String TYPE_STEP = "step";
    public final static String TYPE_DIS = "dis";
    public final static String TYPE_CAL = "cal";
    
    private static final String TAG = "name.bagi.levente.pedometer.StepService";
    private SensorManager sensorManager;
    private Sensor stepSensor;
    private StepDetector stepDetector;
    private StepCounter stepCounter;
    private DistanceTracker distanceTracker;
    private CalorieTracker calorieTracker;
    private NotificationManager notificationManager;
    private Notification notification;
    
    private static final int NOTIFY = R.string.app_name;
    /**
     * Live totals, set by the tracker listeners and by applyToTrackers; steps is also read by the
     * notification and by stepTask.
     */
    int steps;
    float distance;
    float calories;
    /**
     * Totals read from the database by loadTodayRecord and pushed into the trackers by
     * applyToTrackers; the listeners keep them equal to the live values afterwards.
     */
    int savedSteps;
    float savedCalories;
    float savedDistance;
    long savedTime;
    /**
     * Set by registerCallback and null until a client registers, so every listener checks it
     * before forwarding.
     */
    StepCallback callback;
    /**
     * On failure or an empty body, falls back to today's local totals. On success, the server
     * records are first stored on a background thread, then the totals are taken from them.
     */
    ResponseCallback stepDetailCallback = new ResponseCallback<StepDetailBean>() {

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            loadTodayRecord();
            applyToTrackers();
        }
        
        @Override
        public void onSuccess(StepDetailBean t) {
            if (t != null) {
                // Here the trackers are seeded only in StepDataSyncTask.onPostExecute, after the
                // records are written, so until then they keep the zeros from resetValues.
                new StepDataSyncTask(t).execute();
            }else {
                loadTodayRecord();
                applyToTrackers();
            }
        }
   };

    /**
     * Passed to StepDetector.setSensitivity every time reloadSettings runs.
     */
    private static final float sensitivity = 6.9999f;

    /**
     * Returned to bound clients by onBind; getService gives them the instance for registerCallback
     * and startStepTask.
     */
    private final IBinder binder = new StepBinder();

    public class StepBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    
    @Override
    public void onCreate() {
        Logger.d("[SERVICE] onCreate");
        super.onCreate();

        // Needed later by onStart and onDestroy, which post and cancel the step notification
        // through it.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        createNotification();

        stepCounter = new StepCounter();
        distanceTracker = new DistanceTracker(distanceListener);
        calorieTracker = new CalorieTracker(calorieListener);
        stepDetector = new StepDetector();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        registerSensor();
        stepCounter.addListener(counterListener);
        // Every detected step reaches all three trackers; StepCounter reports through
        // counterListener, and the other two through the listeners given to their constructors.
        this.stepDetector.addStepListener(stepCounter);
        this.stepDetector.addStepListener(distanceTracker);
        this.stepDetector.addStepListener(calorieTracker);

        // Load settings
        reloadSettings();
    }
    
    final void loadTodayRecord(){
        // The casts assume findSumValue returns today's sums as steps, calories, distance and
        // active time, in that order and with those boxed types. When it returns null the saved
        // fields keep their previous values.
        Object[] obj = DbHelper.findSumValue(System.currentTimeMillis());
        if (obj != null) {
            savedSteps = (Integer) obj[0];
            savedCalories = (Float) obj[1];
            savedDistance = (Float) obj[2];
            savedTime = (Long) obj[3];
        }
    }
    
    final void applyToTrackers(){
        // Live fields and trackers take the saved totals, and the active time goes to
        // MainSportFragment's static totalTime, which stepTask then increments.
        distance = savedDistance;
        calories = savedCalories;
        steps = savedSteps;
        stepCounter.setSteps(steps);
        distanceTracker.setDistance(distance);
        calorieTracker.setCalories(calories);
        MainSportFragment.totalTime = savedTime;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.d("[SERVICE] onStart");
        super.onStart(intent, startId);

        // Trackers and the fragment's active time are zeroed on every start, before today's totals
        // are reloaded below.
        resetValues();
        if (intent != null && intent.getExtras() != null) {
            resetValues();
        }
        
        // Yesterday's date, as formatted by TimeUtils.formatDate, is compared as an integer with
        // the stored system time.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);//日期减1
        // Both this string and UserPrefs.getSystemTime() must be digits only, since parseInt throws
        // NumberFormatException otherwise.
        String yesterdayDate = TimeUtils.formatDate(calendar.getTimeInMillis());

        List<StepRecord> todayRecords = DbHelper.findAllTodayStep(System.currentTimeMillis());
        // Local totals are used only when the stored system time is later than yesterday and today
        // already has rows; otherwise, for instance when today has no rows yet, the server detail
        // is fetched and stepDetailCallback seeds the trackers.
        if (Integer.parseInt(UserPrefs.getSystemTime()) > Integer
                .parseInt(yesterdayDate)
                && !todayRecords.isEmpty()) {
            loadTodayRecord();
            applyToTrackers();
        }else {
            ApiClient.getStepsDetail(stepDetailCallback);
        }
        Logger.d(" dev  显示通知栏>>>>>>>>>> : mSteps "+ steps);
        // A count of 0 shows as 1 in this first notification; later ones come from counterListener
        // and only for counts above 0.
        showStepNotification(steps>0?steps:1);
        // Runs after showStepNotification, so the notification passed in already has its text and
        // click intent.
        startForegroundCompat(R.string.app_name, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("[SERVICE] onDestroy");
        // The periodic task is removed first, so no refresh or save broadcast follows the stop
        // broadcast.
        taskHandler.removeCallbacks(stepTask);
        sendBroadcast(new Intent(MainSportFragment.STOP_STEPS_SEVER_REVICE_ACTION));
        unregisterSensor();
        notificationManager.cancel(R.string.app_name);
        sensorManager.unregisterListener(stepDetector);
        stopForegroundCompat(R.string.app_name);
        notificationManager.cancel(NOTIFY);
    }

    /**
     * Registers the sensor listener
     */
    private void registerSensor() {
        // Accelerometer readings at SENSOR_DELAY_UI go to StepDetector, which decides what counts
        // as a step.
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(stepDetector, stepSensor,
                SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Unregisters the sensor listener
     */
    private void unregisterSensor() {
        sensorManager.unregisterListener(stepDetector);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "[SERVICE] onBind");
        return binder;
    }

    private StepCounter.StepCountListener counterListener = new StepCounter.StepCountListener() {
        @Override
        public void stepsChanged(int value) {
            // Notification and callback are updated only for positive counts, so a reset to 0
            // leaves the last shown number; the second callback argument is always 0.
            steps = value;
            savedSteps = value;
            if (steps > 0) {
                showStepNotification(steps);
                if (callback != null) {
                    callback.update(value, 0);
                }
            }
        }
    };

    private DistanceTracker.DistanceListener distanceListener = new DistanceTracker.DistanceListener() {
        @Override
        public void distanceChanged(float value) {
            if (callback != null) {
                callback.updateDistance(value);
            }
            // The chained assignment keeps the live and saved distance equal.
            savedDistance = distance = value;
        }
    };

    private CalorieTracker.CalorieListener calorieListener = new CalorieTracker.CalorieListener() {
        @Override
        public void caloriesChanged(float value) {
            if (callback != null) {
                callback.updateCalories(value);
            }
            savedCalories = calories = value;
        }
    };

    public void registerCallback(StepCallback pedometerCallback) {
        callback = pedometerCallback;
    }

    public static interface StepCallback {
        public void update(int value, int update);

        public void updateDistance(float value);

        public void updateCalories(float value);
    }

    public int getSteps() {
        return steps;
    }

    /** One tick a second: active time grows while the steps do. */
    private static final long TASK_INTERVAL = 1000;
    /** Every 60th tick (a minute) asks the sport page to save. */
    private static final int SAVE_TICKS = 60;
    /**
     * Created with the service, so ticks run on the main thread's looper.
     */
    private final Handler taskHandler = new Handler();
    /**
     * Keeps repeated startStepTask calls from posting a second chain of ticks.
     */
    private boolean taskStarted;
    private int taskCount;
    /**
     * Step count at the previous tick: a tick adds one interval of active time only when steps
     * rose, e.g. 120 then 123 adds 1000 ms, while 123 then 123 adds nothing.
     */
    private int taskSteps;

    private final Runnable stepTask = new Runnable() {
        @Override
        public void run() {
            if (steps > taskSteps) {
                MainSportFragment.totalTime += TASK_INTERVAL;
            }
            taskSteps = steps;
            // taskCount goes out as updateCount with every refresh; at 60, 120 and so on a save
            // broadcast follows the refresh.
            taskCount++;
            Intent update = new Intent(MainSportFragment.UPDATE_VIEW_REVICE_ACTION);
            update.putExtra("updateCount", taskCount);
            sendBroadcast(update);
            if (taskCount % SAVE_TICKS == 0) {
                sendBroadcast(new Intent(MainSportFragment.SAVE_STEPS_REVICE_ACTION));
            }
            // Re-posting at the end keeps the task running every second until onDestroy removes
            // it.
            taskHandler.postDelayed(this, TASK_INTERVAL);
        }
    };

    /** Starts the periodic task once: it shows the steps on the sport page, saves them and counts active time. */
    public void startStepTask() {
        if (!taskStarted) {
            taskStarted = true;
            taskSteps = steps;
            taskHandler.postDelayed(stepTask, TASK_INTERVAL);
        }
    }

    /**
     * Each component is null-checked, so the call is harmless before onCreate has built them.
     */
    public void reloadSettings() {
        if (stepDetector != null)
            stepDetector.setSensitivity(sensitivity);
        if (stepCounter != null)
            stepCounter.reloadSettings();
        if (distanceTracker != null)
            distanceTracker.reloadSettings();
        if (calorieTracker != null)
            calorieTracker.reloadSettings();
    }

    /**
     * This is a wrapper around the new startForeground method, using the older
     * APIs if it is not available.
     */
    public void startForegroundCompat(int id, Notification notification) {
        // startForeground is looked up by reflection; if found it is invoked and any exception is
        // ignored. Only when the lookup fails does the service leave foreground state and post the
        // notification directly.
        Method mStartForeground = null;
        try {
            mStartForeground = getClass().getMethod("startForeground",
                    int.class, Notification.class);
        } catch (Exception e) {
        }

        // If we have the new startForeground API, then use it.
        if (mStartForeground != null) {
            try {
                mStartForeground.invoke(this, id, notification);
            } catch (Exception e) {
                // Should not happen.
            }
            return;
        }

        // Fall back on the old API.
        stopForeground(true);
        notificationManager.notify(id, notification);
    }

    /**
     * This is a wrapper around the new stopForeground method, using the older
     * APIs if it is not available.
     */
    public void stopForegroundCompat(int id) {
        // Same pattern as startForegroundCompat: reflective stopForeground(true) when found,
        // otherwise cancel the notification and call stopForeground(false).
        Method mStopForeground = null;
        try {
            mStopForeground = getClass().getMethod("stopForeground",
                    boolean.class);
        } catch (Exception e) {
        }

        // If we have the new stopForeground API, then use it.
        if (mStopForeground != null) {
            try {
                mStopForeground.invoke(this, true);
            } catch (Exception e) {
                // Should not happen.
            }
            return;
        }

        // Fall back on the old API.
        notificationManager.cancel(id);
        stopForeground(false);
    }

    /**
     * Leaves the saved fields untouched, so loadTodayRecord and applyToTrackers can restore the
     * totals afterwards.
     */
    public void resetValues() {
        stepCounter.setSteps(0);
        distanceTracker.setDistance(0);
        calorieTracker.setCalories(0);
        MainSportFragment.totalTime = 0;
    }

    
    private void createNotification() {
        // Ongoing and no-clear flags keep the notification from being dismissed; its text is set
        // later by showStepNotification.
        notification = new Notification(R.drawable.icon, null,
                System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_NO_CLEAR;
    }

    final void showStepNotification(int steps) {
        // The content is rebuilt with the given count on every call and reposted under NOTIFY,
        // replacing the previous one; tapping it opens MainActivity with CLEAR_TOP.
        CharSequence text = getText(R.string.app_name);
        // The PendingIntent to launch our activity if the user selects this
        // notification
        Intent i = new Intent(this, MainActivity.class);
        i.setAction(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0);
        notification.setLatestEventInfo(this, text, "今天: " + steps + "步", contentIntent);        
        notificationManager.notify(NOTIFY, notification);
    }
    
    /**
     *保存运动数据
     */
    class StepDataSyncTask extends AsyncTask {
        StepDetailBean detail;
        public StepDataSyncTask(StepDetailBean detailData){
            this.detail = detailData;
        }
        @Override
        protected Object doInBackground(Object... params) {
          // The database writes run off the main thread; the null result is passed on to
          // onPostExecute.
          return saveStepDetails();
        }
        
        
        protected String saveStepDetails(String... str) {
            // An empty server list deletes today's local data; otherwise each item is inserted or
            // updated under its start_time key.
            if (!detail.list.isEmpty()) {
                for (StepDetailBean.StepDetailItem item : detail.list) {
                    StepRecord record = new StepRecord();
                    record.key = item.start_time;       //以数据库中的时间戳key做主键，判断数据是否存在
                    // The item whose key equals the current formatKey is skipped, leaving the
                    // locally counted current period as it is.
                    if (!TimeUtils.formatKey(System.currentTimeMillis()).equals(record.key)) {
                    record.date = detail.time;
                    // start_time needs at least 11 characters: year at 0 to 3, month at 4 to 5,
                    // day at 6 to 7, one separator at 8 and hour at 9 to 10. A shorter or
                    // non-numeric key throws here.
                    record.year = Integer.parseInt(item.start_time.substring(0, 4));
                    record.month = Integer.parseInt(item.start_time.substring(4, 6));
                    record.day = Integer.parseInt(item.start_time.substring(6, 8));
                    record.hour = Integer.parseInt(item.start_time.substring(9, 11));
                    
                    record.stepValue = Integer.parseInt(item.steps);                //步数
                    record.caloriesValue = Integer.parseInt(item.energy);             //卡洛里
                    // The server distance is divided by 1000 and stored as km, e.g. "2500" becomes
                    // 2.5.
                    record.distanceValue = Float.parseFloat(item.dis)/1000.0f;               //距离，km
                    record.actTime = Long.parseLong(item.times);
                    record.flag = 1;
                    // Looking the key up first chooses update over insert, so a repeated sync does
                    // not add duplicate rows.
                    StepRecord findRecord = DbHelper.findById(StepRecord.class, record.key);
                    if (findRecord != null) {
                        DbHelper.update(record);
                    }else {
                        DbHelper.save(record);
                    }

                    }
                }
            }else {
               DbHelper.deleteTodayData(System.currentTimeMillis());
            }
            
            return null;
        }
        
        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread after every record has been written: counting goes on from
            // today's stored totals, and the report service starts after the save.
            loadTodayRecord();
            applyToTrackers();
            // StepReportService is started only after the trackers are seeded from the stored
            // rows.
            startReportService((String)result);
        }
        /**
         * 上报服务器
         */
        protected void startReportService(String url) {
            Intent intent = new Intent(AppContext.getContext(), StepReportService.class);
            AppContext.getContext().startService(intent);
        }
        
    }
}
