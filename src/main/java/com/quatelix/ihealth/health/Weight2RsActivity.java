/*
 * Shows a body-composition scale reading on screen and hands it to the health pages as a
 * HealthReportData. Readings can arrive by two paths. The next button checks Bluetooth and binds
 * BthCommService, whose BleMessageListener reports GATT states and forwards raw space-separated
 * frames to weightHandler; dealWithData decodes such a frame. When that service finishes searching
 * without a link, connect() falls back to WeightBleManager, whose BleStateCallback hands
 * ready-made values to backResult. Both paths fill the same string fields and views, join value as
 * a slash-separated record and call fillReportData. initData clears that state, and onDestroy
 * releases the bind, the receiver and the manager.
 */
package com.quatelix.ihealth.health;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quatelix.ihealth.activitys.DiscoNewsDetailActivity;
import com.quatelix.ihealth.activitys.rs.HealthContainerActivity;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.db.DbHelper;
import com.quatelix.ihealth.db.ProductHelper;
import com.quatelix.ihealth.model.rs.HealthReportAllData;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.utils.BmiUtil;
import com.quatelix.ihealth.utils.DateUtil;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.TimeUtils;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.utils.analytics.DeviceManager;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.quatelix.sdk.belter.ble.BleCommander;
import com.quatelix.sdk.belter.ble.BleDataListener;
import com.quatelix.sdk.belter.ble.BthCommService;
import com.quatelix.sdk.creative.service.ReceiveService;
import com.quatelix.sdk.util.DeviceUtil;
import com.quatelix.sdk.weight.ble.BleStateListener;
import com.quatelix.sdk.weight.ble.WeightBleManager;
import com.theme.ossist.R;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class Weight2RsActivity extends RsBaseActivity
{
    private static final String TAG = "SHHCBodyFat";
    
    @ViewInject(R.id.top_bar_mine_link_device)
    RsTopBar topBar;
    @ViewInject(R.id.tv_next_btn_mine_link_device)
    TextView nextBtn;
    @ViewInject(R.id.iv_dev_img_mine_link_device)
    ImageView devImage;
    
    /**
     * Read from the "arg_param3" extra in initContentView; initData hides the next button when it
     * equals "type_from_main_mine".
     */
    private String fromType;
    private LinearLayout statusSuccessLayout, statusFailLayout,
    connectFailLayout, connectSuccessLayout;
    private TextView weightView, testTimeView,
    judgeView, fatView, waterView, muscleView,
    boneView, bmiView, bmrView, visceralView;
    private Button reconnectBtn, inputBtn, retestBtn, commitBtn;
    
    /**
     * The last accepted reading as display strings; "" means none since the last initData, and the
     * commit button checks value for exactly that.
     */
    private String value = "", judge = "", alarm = "",
            measureTime = "", fatRate = "", waterRate = "",
            muscleRate = "", boneMass = "", bmi = "",
            bmrValue = "", visceralLevel = "";
   
    /**
     * One instance reused for every reading: fillReportData overwrites its fields in place, so
     * every post hands out this same object.
     */
    private HealthReportAllData.HealthReportData reportData = new HealthReportAllData.HealthReportData();

    /**
     * sendSettingInfo sends its command only while this is non-null.
     */
    BleCommander commander;
    BleMessageListener messageListener = null;
    /**
     * Holds the result of bindService; both unbind sites check it and reset it to false after
     * unbinding.
     */
    boolean bound = false;
    /**
     * Set when the GATT connected message arrives; on a finished search it chooses between
     * rebinding BthCommService and falling back to connect(), and is cleared before the rebind.
     */
    private boolean connected = false;
    
    /**
     * Created only by initBleManager inside connect(), so it stays null until then; onDestroy
     * checks for that.
     */
    private WeightBleManager bleManager;

    /**
     * These go to setUserBaseInfo after a WeightBleManager connection; loadUserData replaces
     * height and gender only with non-zero stored values.
     */
    private int height = 170;// 默认身高
    private int gender = 1;
    private int age = 23;// 默认23
    /**
     * Set by the retest button and cleared when backResult delivers a reading.
     */
    boolean measuring = false;

    /**
     * Registered in initContentView for "state_change" and "bluetooth_off" and unregistered in
     * onDestroy; the two calls must stay paired.
     */
    private BroadcastReceiver stateReceiver = new StateChangeReceiver(this);
    
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            // Passing nextBtn reuses the next-button branch, so reconnecting drops any pc304 link
            // and repeats the Bluetooth checks.
            case R.id.reconnect_btn:
            {
                onButtonClick(nextBtn);
                break;
            }
            case R.id.input_btn:
            {
                // As the health tab's 数据录入 for weight: it needs the stored body height.
                if (UserPrefs.getBodyHeight() == 0)
                {
                    ToastUtils2.showShortToast(mActivity, "请完善身高信息");
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putString("arg_param1", "weight");
                HealthContainerActivity.startA(bundle, HealthContainerActivity.HealthPageType.HEALTH_INPUT_DATA_FRAGMENT);
                break;
            }
            case R.id.retest_btn:
            {
                // The shown reading is cleared; the linked scale's next reading comes to backResult.
                initData();
                measuring = true;
                break;
            }
            case R.id.commit_btn:
            {
                // The shown reading goes to the weight test page, which submits it. It is posted
                // sticky because that page registers only once it has opened.
                if (!value.equals(""))
                {
                    EventBus.getDefault().postSticky(reportData);
                    enterNextPage();
                }
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * xUtils binds the two ids here by annotation; onClick also calls this directly for the
     * reconnect button.
     */
    @OnClick( {R.id.tv_pay_mine_link_device, R.id.tv_next_btn_mine_link_device})
    void onButtonClick(View v)
    {
        switch(v.getId())
        {
            case R.id.tv_next_btn_mine_link_device:
            {
                // A live "device_pc304" link is reset and dropped before the Bluetooth checks
                // start.
                if(DeviceManager.isConnectDevices("device_pc304"))
                {
                    DeviceManager.getInstance().resetHealthDeviceStatus();
                    DeviceManager.getInstance().disConnectDevice();
                }
                checkBluetoothAndConnect();
                break;
            }
            case R.id.tv_pay_mine_link_device:
            {
                // Opens the stored product URL for this user's "weight" entry, tagged as coming
                // from the health pay button.
                DiscoNewsDetailActivity.startA(null, ProductHelper.findProductUrl(UserPrefs.getUserId(), "weight"), "type_from_health_pay");
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Opens the weight test page with "device_ef700b4" as its argument; this runs both after a
     * GATT connect and on commit.
     */
    public void enterNextPage(){
        Bundle paramBundle = new Bundle();
        paramBundle.putString("arg_param1", "device_ef700b4");    //默认 
        HealthContainerActivity.startA(paramBundle,HealthContainerActivity.HealthPageType.HEALTH_DEVICE_TEST_WEIGHT_FRAGMENT);
    }
    
    private void initBleManager(){
        bleManager = WeightBleManager.getInstance(this);

        // The manager looks only for devices with this name and stops scanning once the timeout of
        // 10 * 1000 passes.
        bleManager.setDeviceName("SHHC-7202");
        bleManager.setScanTimeout(10 * 1000);
        bleManager.setBleStateListener(new BleStateCallback());
    }
    
    private void loadUserData(){

        // Example: a stored user with height 0 and gender 2 keeps height 170 and takes gender 2,
        // because a zero field is skipped.
        UserData user = DbHelper.findById(UserData.class, UserPrefs.getUserId());
        if (user != null)
        {
            if (user.height != 0)
            {
                height = user.height;
            }

            if (user.gender != 0)
            {
                gender = user.gender;
            }
        }else{
            // With no stored user the defaults become 175, 1 and 23, so height differs from the
            // 170 the field starts with.
            height = 175;
            gender = 1;
            age = 23;// 默认23
        }
    }
    
    /**
     * Builds the manager, loads the body data, then starts a connection only if none exists;
     * callers need not call initBleManager first.
     */
    public void connect(){
        initBleManager();

        loadUserData();
        
        // The toast is shown and the method carries on to the connection step.
        if (DeviceUtil.getAndroidSDKVersion() < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            ToastUtils2.showLongToast(mActivity, "安卓版本低于4.3，无法使用!");
        }
        
        // When already connected no new connection starts; only a cancel listener goes onto the
        // existing progress dialog.
        if(bleManager.isConnect()){
            mProgress.setOnCancelListener(new CancelProgressListener(this));
        }else{
            // The progress dialog shown here is dismissed by BleConnectSuccess, BleConnectFail,
            // noDevicesFound or BleWeightFail code 2202.
            bleManager.connectBluetooth();
            showRsProgress();
        }

        Log.d(TAG, "linkState: " + bleManager.isConnect());
        
    }
    
    /**
     * Needs connect() to have run first, because bleManager is null before that.
     */
    public void disconnect(){
        bleManager.disconnectBluetooth();
    }

    /**
     * Each connection callback toggles the same four layouts: success shows statusSuccess and
     * connectSuccess, and failure shows statusFail and connectFail.
     */
    class BleStateCallback implements BleStateListener{

        @Override
        public void openBleSettingCancel()
        {
            ToastUtils2.showShortToast(mActivity, "蓝牙设置关闭");
        }

        @Override
        public void unableBleModule()
        {
            ToastUtils2.showShortToast(mActivity, "蓝牙模块儿不可用");
        }

        /**
         * bmi goes through Float.valueOf for judge and alarm, so a non-numeric bmi throws there;
         * measuring and measureTime have changed by then, but the later fields and views keep
         * their old values.
         */
        @Override
        public void backResult(String bodySix, String hardend, String TiZhong, String vascular, String bmi,
                String zhifang, String zhifangText, String pulse, String shuifen, String shuifenText, String neizang,
                String bone, String jilu, String jisou, String bodytime, String bodyFen, String touting,
                String busttime, String bustFen, String waisttime, String waistFen, String palmtime, String palmFen,
                String neckTime)
        {
            measuring = false;
            measureTime = DateUtil.getCurrentTime();
            judge = BmiUtil.checkBmi(Float.valueOf(bmi));
            alarm = BmiUtil.checkBmiAlarm(Float.valueOf(bmi));
            fatRate = zhifang;
            waterRate = shuifen;
            muscleRate = jilu;
            boneMass = bone;
            Weight2RsActivity.this.bmi = bmi;
            bmrValue = jisou;
            visceralLevel = neizang;
            
            testTimeView.setText(measureTime);
            // The views show TiZhong, zhifangText and shuifenText, while fatRate and waterRate
            // keep zhifang and shuifen, so value can differ from the text on screen.
            weightView.setText(TiZhong + " Kg");
            fatView.setText(zhifangText + " %");
            waterView.setText(shuifenText + " %");
            muscleView.setText(muscleRate + " %");
            boneView.setText(boneMass + " Kg");
            bmiView.setText(Weight2RsActivity.this.bmi);
            bmrView.setText(bmrValue + " 卡路里");
            visceralView.setText(visceralLevel + " 级");
            judgeView.setText(judge);
            
            // The same slash-separated layout that dealWithData builds.
            value = TiZhong + "/" + Weight2RsActivity.this.bmi + "/" + fatRate + "/" + muscleRate + "/" + waterRate + "/" + boneMass + "/" + bmrValue + "/" + visceralLevel;
            // The report is filled but not posted here; the commit button later posts it sticky.
            fillReportData();
        }

        @Override
        public void BleWeightFail(int code)
        {
            // Code 2202 disconnects, dismisses the progress and shows the failure layouts; 2201
            // only disconnects, leaving progress and layouts as they are.
            switch (code)
            {
                case 2202:
                {
                    bleManager.disconnectBluetooth();
                    dismissRsProgress();
                    ToastUtils2.showLongToast(mActivity, "设备连接失败!");
                    statusSuccessLayout.setVisibility(View.GONE);
                    statusFailLayout.setVisibility(View.VISIBLE);
                    connectFailLayout.setVisibility(View.VISIBLE);
                    connectSuccessLayout.setVisibility(View.GONE);
                    break;
                }
                case 2201:
                {
                    bleManager.disconnectBluetooth();
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void BleConnectSuccess()
        {
            dismissRsProgress();
            statusSuccessLayout.setVisibility(View.VISIBLE);
            statusFailLayout.setVisibility(View.GONE);
            connectFailLayout.setVisibility(View.GONE);
            connectSuccessLayout.setVisibility(View.VISIBLE);
            // initData clears any earlier reading, so a new link starts at zero.
            initData();
            // With loadUserData's rules all three values are non-zero here, so the base info is
            // sent on every successful connection.
            if(height != 0 && gender != 0 && age != 0)
                bleManager.setUserBaseInfo(height, gender, 23);
        }

        @Override
        public void BleConnectLost()
        {
            // Only the layouts change; no toast and no progress change.
            statusSuccessLayout.setVisibility(View.GONE);
            statusFailLayout.setVisibility(View.VISIBLE);
            connectFailLayout.setVisibility(View.VISIBLE);
            connectSuccessLayout.setVisibility(View.GONE);
        }

        @Override
        public void BleConnectFail()
        {
            dismissRsProgress();
            ToastUtils2.showShortToast(mActivity, "设备连接失败!");
            statusSuccessLayout.setVisibility(View.GONE);
            statusFailLayout.setVisibility(View.VISIBLE);
            connectFailLayout.setVisibility(View.VISIBLE);
            connectSuccessLayout.setVisibility(View.GONE);
        }

        @Override
        public void notNetWork()
        {
        }

        @Override
        public void BleWeight()
        {
        }

        @Override
        public void noDevicesFound()
        {
            // Handled the same way as BleConnectFail.
            dismissRsProgress();
            ToastUtils2.showShortToast(mActivity, "设备连接失败!");
            statusSuccessLayout.setVisibility(View.GONE);
            statusFailLayout.setVisibility(View.VISIBLE);
            connectFailLayout.setVisibility(View.VISIBLE);
            connectSuccessLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void initContentView()
    {
        // The layout is set first, because initView looks up views in it.
        setContentView(R.layout.activity_health_2rs_weight);
        messageListener = new BleMessageListener();
        
        // ReceiveService is started, not bound, so it keeps running after this activity is
        // destroyed.
        startService(new Intent(this, ReceiveService.class));
        // 获取断开连接和蓝牙未打开广播
        IntentFilter filter = new IntentFilter("state_change");
        filter.addAction("bluetooth_off");
        registerReceiver(stateReceiver, filter);
        
        // Read here because initData consults it on every reset.
        fromType = getIntent().getStringExtra("arg_param3");
    }
    
    @Override
    public void initView()
    {
        // initData and every callback write these views, so this must run before any of them.
        connectFailLayout = (LinearLayout)findViewById(R.id.connect_fail_lin);
        connectSuccessLayout = (LinearLayout)findViewById(R.id.connect_success_lin);
        statusSuccessLayout = (LinearLayout)findViewById(R.id.connect_status_success_lin);
        statusFailLayout = (LinearLayout)findViewById(R.id.connect_status_fail_lin);

        reconnectBtn = (Button)findViewById(R.id.reconnect_btn);
        inputBtn = (Button)findViewById(R.id.input_btn);
        retestBtn = (Button)findViewById(R.id.retest_btn);
        commitBtn = (Button)findViewById(R.id.commit_btn);
        
        weightView = (TextView)findViewById(R.id.weight_tv);
        testTimeView = (TextView)findViewById(R.id.weight_TestTime_tv);
        judgeView = (TextView)findViewById(R.id.weight_judge_tv);
        fatView = (TextView)findViewById(R.id.fat_tv);
        waterView = (TextView)findViewById(R.id.water_tv);
        muscleView = (TextView)findViewById(R.id.muscle_tv);
        boneView = (TextView)findViewById(R.id.bone_tv);
        bmiView = (TextView)findViewById(R.id.bmi_tv);
        bmrView = (TextView)findViewById(R.id.bmr_tv);
        visceralView = (TextView)findViewById(R.id.visceral_tv);
    
        setTitle("体质测量");
    }

    @Override
    public void initData()
    {
        // Puts the placeholder texts back, so a retest or a new connection shows no stale numbers.
        weightView.setText("0 Kg");
        testTimeView.setText("0月0日 00:00");
        judgeView.setText("未判定");
        fatView.setText("0 %");
        waterView.setText("0 %");
        muscleView.setText("0 %");
        boneView.setText("0 Kg");
        bmiView.setText("0");
        bmrView.setText("0 卡路里");
        visceralView.setText("0 级");
        
        // All measurement strings go back to "". The commit button compares value against "".
        value = "";
        judge = "";
        alarm = "";
        measureTime = "";
        fatRate = "";
        waterRate = "";
        muscleRate = "";
        boneMass = "";
        this.bmi = "";
        bmrValue = "";
        visceralLevel = "";
  
        // Coming from the mine tab the next button is hidden; otherwise it is shown again, which
        // also undoes an earlier hide.
        if("type_from_main_mine".equals(fromType)){
            nextBtn.setVisibility(View.GONE);
        }else{
            nextBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener()
    {
        // These four go through onClick; the next and pay buttons reach onButtonClick through the
        // @OnClick annotation.
        reconnectBtn.setOnClickListener(this);
        inputBtn.setOnClickListener(this);
        retestBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
       
        topBar.setOnTopBarClickListener(new TopBarClickListener2(this));
    }
    
    // 检查是否已打开蓝牙，是则开始绑定服务
    private void checkBluetoothAndConnect()
    {
        // Below Android 4.3 the method stops here, unlike connect(), which only shows the toast.
        if (DeviceUtil.getAndroidSDKVersion() < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            ToastUtils2.showLongToast(mActivity, "安卓版本低于4.3，无法使用!");
            return;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (null == adapter)
        {
            ToastUtils2.showLongToast(mActivity, "本机没有找到蓝牙硬件或驱动");
            return;
        }

        if (!adapter.isEnabled())
        {
            Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 1 is the case that onActivityResult handles, and it binds the service
            // only when the user enables Bluetooth.
            startActivityForResult(enabler, 1);
        }
        else
        {
            // 开启服务
            bindBthService();
        }
    }
    
    private void bindBthService()
    {
        // This progress dialog is dismissed when the GATT connected message arrives.
        showRsProgress();
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 150);
        
        Intent intentbindBthService = new Intent(this, BthCommService.class);

        // Both extras are read by BthCommService; their values are passed as they stand.
        intentbindBthService.putExtra("BizCode", 5);
        intentbindBthService.putExtra("Models", 1);

        // BIND_AUTO_CREATE creates the service if it is not running; bound stays false when
        // binding fails.
        bound = bindService(intentbindBthService, weightServiceConnection, Context.BIND_AUTO_CREATE);
        
        Logger.d("isStartService = "+ bound);

        mProgress.setOnCancelListener(new CancelSearchListener(this));
    }
    
    /**
     * The same instance must be handed to unbindService as to bindService, which is why it is kept
     * in a field.
     */
    final ServiceConnection weightServiceConnection = new WeightServiceConnection(this);

    /**
     * Builds a 7-byte command with its first two bytes set and the rest left at zero; it runs on a
     * new SettingInfoSender thread and is triggered by the services-discovered message.
     */
    public void sendSettingInfo()
    {
        byte[]settingcmd = new byte[7];
        settingcmd[0] = -3;
        settingcmd[1] = 41;
        
        if (settingcmd.length != 0)
        {
            if(commander != null){
                new SettingInfoSender(this, settingcmd).start();
            }
        }
    }
    
    /**
     * The frame is a space-separated list of decimal byte values; once[0] is never read. Several
     * results are built by joining hex digits of neighbouring bytes and parsing the join as one
     * hex number.
     */
    public void dealWithData(String data)
    {
        try
        {   
            String once[] = data.split(" ");
            
            // A decimal byte written as hex and parsed back as hex keeps its value; the hex
            // strings exist only so digits can be cut out and joined.
            String string = Integer.toHexString(Integer.parseInt(once[1]));             // 十进制转16进制
            String string1 = Integer.toHexString(Integer.parseInt(once[2]));            // 十进制转16进制
            // A byte below 16 gives a single hex digit, so a leading "0" is added to both. That keeps
            // the low digit of once[1] in place, and once[2] as the low two digits when joined.
            if (Integer.parseInt(string, 16) < 16)
            {
                string = "0" + string;
            }
            if (Integer.parseInt(string1, 16) < 16)
            {
                string1 = "0" + string1;
                Logger.i("数据进行了加0处理。");
            }
            // Weight is the low hex digit of once[1] followed by once[2], divided by 10: once[1]=2
            // and once[2]=188 give "02" and "bc", then "2bc" = 700, so 70.0.
            float floatWeight = (float)Integer.parseInt(string.substring(1, 2) + string1, 16) / 10; // 体重
            DecimalFormat df = new DecimalFormat("#.#");
            if (df.format(floatWeight) == null || df.format(floatWeight).equals(""))
            {
                return;
            }
            else
            {
                // Shorter frames change nothing. A frame too short for the indexes used below, or
                // a non-numeric token, throws and ends in the catch with no field changed.
                if (once.length > 9)
                {
                    // 255 in once[11] makes the handler get the error message and stops here.
                    if (once[11].equals("255"))
                    {
                        // 错误信息
                        weightHandler.sendEmptyMessage(RECRIVE_FAT_ERROR);
                    }
                    else
                    {
                        // once[10] is the height, and kg/cm² × 10000 gives kg/m²: 70.0 and 175
                        // give 70 / 30625 × 10000 = 22.857, rounded half up to 22.9.
                        float floatHeight = Integer.parseInt(Integer.toHexString(Integer.parseInt(once[10])), 16);
                        float floatImc = new BigDecimal(floatWeight / (floatHeight * floatHeight) * 10000.0f)
                                .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();// IMC
                        
                        // The decimal digits of once[12]'s high hex digit come before once[11]'s
                        // two hex digits: once[12]=2 gives 0, once[11]=220 gives "dc", then "0dc"
                        // = 220, so a fat rate of 22.0.
                        int intTotalFatminus = Integer.parseInt(Integer.toHexString(
                                Integer.parseInt(once[12])), 16) / 16;          // 高四位
                        String string2 = Integer.toHexString(Integer.parseInt(once[11]));
                        if (Integer.parseInt(string2, 16) < 16)
                        {
                            string2 = "0" + string2;
                            Logger.i("####进行了加0处理。");
                        }
                        float floatTotalFat = (float)Integer.parseInt(intTotalFatminus + string2, 16) / 10; // 脂肪率
                        // Visceral level is once[17] as it stands; bone further down is once[16] /
                        // 10, so 25 gives 2.5.
                        float floatVisceral = Integer.parseInt(Integer.toHexString(Integer.parseInt(once[17])), 16);
                        Logger.i("内脏等级++++++" + floatVisceral);
                        
                        // Water is once[12]'s low hex digit followed by once[13]: once[12]=2 and
                        // once[13]=32 give "2" and "20", then "220" = 544, so 54.4.
                        String string3 = Integer.toHexString(Integer.parseInt(once[12]));
                        String string4 = Integer.toHexString(Integer.parseInt(once[13]));
                        if (Integer.parseInt(string3, 16) < 16)
                        {
                            string3 = "0" + string3;
                            Logger.i("####进行了加0处理。");
                        }
                        if (Integer.parseInt(string4, 16) < 16)
                        {
                            string4 = "0" + string4;
                            Logger.i("####进行了加0处理。");
                        }
                        // 水分率
                        float floatWater = (float)Integer.parseInt(string3.substring(1, 2) + string4, 16) / 10;

                        // Muscle uses the high hex digit of once[14] instead: once[14]=16 and
                        // once[15]=169 give "1" and "a9", then "1a9" = 425, so 42.5.
                        String string5 = Integer.toHexString(Integer.parseInt(once[14]));
                        String string6 = Integer.toHexString(Integer.parseInt(once[15]));
                        if (Integer.parseInt(string5, 16) < 16)
                        {
                            string5 = "0" + string5;
                        }
                        if (Integer.parseInt(string6, 16) < 16)
                        {
                            string6 = "0" + string6;
                        }
                        // 肌肉率
                        float floatMuscle = (float)Integer.parseInt(string5.substring(0, 1) + string6, 16) / 10;
                        // 骨量算法
                        float floatBone = (float)Integer.parseInt(Integer.toHexString(Integer.parseInt(once[16])), 16) / 10;

                        // Only the low byte is padded, so BMR is once[18] × 256 + once[19]: 6 and
                        // 64 give "6" + "40" = 0x640 = 1600.
                        String string7 = Integer.toHexString(Integer.parseInt(once[18]));
                        String string8 = Integer.toHexString(Integer.parseInt(once[19]));
                        // BMR
                        if (Integer.parseInt(string8, 16) < 16)
                        {
                            string8 = "0" + string8;
                            Logger.i("####进行了加0处理。");
                        }
                        float jisou = Integer.parseInt(string7 + string8, 16);
                        
                        Logger.d("体重--" + floatWeight);
                        Logger.d("bmi--" + floatImc);
                        Logger.d("脂肪率--" + floatTotalFat); // 脂肪率
                        Logger.d("肌肉量--" + floatMuscle); // 肌肉率
                        Logger.d("水分--" + floatWater); // 水分
                        Logger.d("骨量--" + floatBone); // 骨量
                        Logger.d("BMR--" + jisou); // BMR
                        Logger.d("内脏等级--" + floatVisceral); // 内脏等级

                        // Any percentage or BMI of 100 or more rejects the whole frame with a
                        // toast, leaving the earlier reading on screen.
                        if (floatTotalFat >= 100 || floatMuscle >= 100 || floatWater >= 100 || floatImc >= 100)
                        {
                            ToastUtils2.showLongToast(mActivity, "数据错误，请重新测量！");
                            return;
                        }

                        measureTime = DateUtil.getCurrentTime();
                        judge = BmiUtil.checkBmi(floatImc);
                        alarm = BmiUtil.checkBmiAlarm(floatImc);
                        fatRate = floatTotalFat+ "";
                        waterRate = floatWater+ "";
                        muscleRate = floatMuscle + "";
                        boneMass = floatBone + "";
                        bmi = floatImc+"";
                        bmrValue = jisou + "";
                        visceralLevel = floatVisceral+ "";
                        
                        testTimeView.setText(measureTime);
                        weightView.setText(floatWeight + " Kg");
                        fatView.setText(floatTotalFat + " %");
                        waterView.setText(floatWater + " %");
                        muscleView.setText(floatMuscle + " %");
                        boneView.setText(floatBone + " Kg");
                        bmiView.setText(bmi);
                        bmrView.setText(bmrValue + " 卡路里");
                        visceralView.setText(visceralLevel + " 级");
                        judgeView.setText(judge);
                      
                        // "体重/bmi/脂肪率/肌肉量/水分/骨量/BMR/内脏等级"
                        value = floatWeight + "/" + floatImc + "/" + floatTotalFat + "/" + floatMuscle + "/"
                                + floatWater + "/" + floatBone + "/" + jisou + "/" + floatVisceral;
                        
                        // Unlike backResult, this path posts the report right away, non-sticky, so
                        // only subscribers registered at this moment get it.
                        fillReportData();
                        EventBus.getDefault().post(reportData);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Every failure of the decode ends here; the stack trace is printed and nothing else
            // happens.
            e.printStackTrace();
        }
    }
    
    /** The report of the reading in value, judge and alarm, taken now. */
    private void fillReportData()
    {
        // Only these six fields are overwritten, so the rest of reportData keeps whatever it held
        // before.
        reportData.value = value;
        reportData.rs_time = TimeUtils.formatHealthInputTime(System.currentTimeMillis());
        // collect_time is derived from rs_time, so both stand for the same moment.
        reportData.collect_time = TimeUtils.formatHealthInputTime(reportData.rs_time);
        reportData.judge = judge;
        reportData.isalarm = alarm;
        reportData.name = "weight";
    }

    /**
     * OnReceive tags raw frames with RECRIVE_FAT_DATA; dealWithData sends RECRIVE_FAT_ERROR when
     * once[11] is 255.
     */
    static final int RECRIVE_FAT_DATA = 0;
    public static final int RECRIVE_FAT_ERROR = 4;
    
    /**
     * Handed this activity, so frames from the listener reach code that can touch these views and
     * fields.
     */
    Handler weightHandler = new WeightHandler(this);
    
    /**
     * 数据监听返回的message
     * 
     * @ClassName: BleMessageListener
     */
    public class BleMessageListener implements BleDataListener
    {
        @Override
        public void OnReceive(String message, int type, int frontType)
        {
            // The frame is handed over as a message rather than handled here, so it reaches the
            // handler's thread; type and frontType are not passed along.
            Message msg = Message.obtain();
            msg.what = RECRIVE_FAT_DATA;
            msg.obj = message;
            weightHandler.sendMessage(msg);
        }

        @Override
        public void OnMessage(String message)
        {
            // Each GATT state string sets the layouts and posts "success", "failed" or
            // "findNotDevice" on EventBus for other pages.
            Logger.d("Action==" + message);
            if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(message))
            {
                // The setting command is sent once services are discovered, because it needs the
                // connected service side.
                sendSettingInfo();
            }
            else if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(message))
            {
                dismissRsProgress();
    
                connected = true;
                statusSuccessLayout.setVisibility(View.VISIBLE);
                statusFailLayout.setVisibility(View.GONE);
                connectFailLayout.setVisibility(View.GONE);
                connectSuccessLayout.setVisibility(View.VISIBLE);
                
                // A GATT connection goes straight on to the weight test page.
                enterNextPage();
                EventBus.getDefault().post("success");
            }
            else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(message))
            {
                statusSuccessLayout.setVisibility(View.GONE);
                statusFailLayout.setVisibility(View.VISIBLE);
                connectFailLayout.setVisibility(View.VISIBLE);
                connectSuccessLayout.setVisibility(View.GONE);
                EventBus.getDefault().post("failed");
            }
            else if (!"com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(message)) {
                // When a search ends, the service is unbound. After a lost link the service is
                // bound again; if it never connected, connect() tries WeightBleManager instead.
                if ("com.example.bluetooth.le.ACTION_GATT_FINISH_SEARCH".equals(message)) {
                    EventBus.getDefault().post("findNotDevice");
                    
                    if (bound) {
                        unbindService(weightServiceConnection);
                        bound = false;
                    }
                    if(connected)
                    {
                        connected = false;
                        bindBthService();
                    }else{
                        connect();
                    }
                }
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the Bluetooth enable request from checkBluetoothAndConnect, is
        // handled.
        switch (requestCode)
        {
            case 1:
                if (resultCode == Activity.RESULT_OK)
                {
                    ToastUtils2.showLongToast(mActivity, "蓝牙已经开启");
                    // 开启服务
                    bindBthService();
                }
                else if (resultCode == Activity.RESULT_CANCELED)
                {
                    ToastUtils2.showLongToast(mActivity, "不允许蓝牙开启");
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The service is unbound only while bound is set, and the flag is cleared to match.
        if (bound) {
            unbindService(weightServiceConnection);
            bound = false;
        }
        unregisterReceiver(stateReceiver);
        Log.d(TAG, "onDestroy");
        
        // bleManager exists only when connect() ran during this activity's life.
        if(bleManager != null){
            bleManager.close();
        }
    }
}
