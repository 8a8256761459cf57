/*
 * Lists health devices as clickable items; the list depends on how the screen was opened. onCreate
 * reads the health type and the entry source from the arguments, and initView uses them to choose
 * which device items stay visible. onDeviceClick opens the pairing page for the tapped device,
 * passing the health type, device type and source through a Bundle, or opens Weight2RsActivity for
 * one scale. When the screen was not opened from the main "me" page, it then closes the hosting
 * activity. healthType is shared state: initView or a click can overwrite it, and later clicks
 * send whatever value it holds.
 */
package com.quatelix.ihealth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quatelix.ihealth.activitys.rs.MineDevContainerActivity;
import com.quatelix.ihealth.base.BaseFragment;
import com.quatelix.ihealth.db.DbHelper;
import com.quatelix.ihealth.health.Weight2RsActivity;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.weiget.RsMineItemView;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

/**
 * 我的设备 Fragment
 */
public class MyDeviceFragment extends BaseFragment {
    /**
     * 体温设备
     */
    public static final String TYPE_DEVICE_DT_8861 = "device_dt_8861";
    /**
     * 血压设备
     */
    public static final String TYPE_DEVICE_BP_88A  = "device_bp_88a";
    /**
     * 血压、血氧、血糖、心电、体温共用的设备
     */
    public static final String TYPE_DEVICE_PC304   = "device_pc304";
    /**
     * 体重设备
     */
    public static final String TYPE_DEVICE_GS20G   = "device_gs20g";
    /**
     * 体重设备
     */
    public static final String TYPE_DEVICE_EF700B4 = "device_ef700b4";
    /**
     * 心电设备
     */
    public static final String TYPE_DEVICE_PC_80B  = "device_pc_80b";
    /**
     * 从主页面“我”进入
     */
    public static final String TYPE_FROM_MAIN_MINE = "type_from_main_mine";
    @ViewInject(R.id.top_bar_mine_my_device)
    RsTopBar         topBar;
    @ViewInject(R.id.view_mine_my_device_pc304)
    RsMineItemView   pc304Item;
    @ViewInject(R.id.view_mine_my_device_gs20g)
    RsMineItemView   gs20gItem;
    @ViewInject(R.id.view_mine_my_device_ef700b4)
    RsMineItemView   ef700b4Item;
    @ViewInject(R.id.view_mine_my_device_dt_8861)
    RsMineItemView   dt8861Item;
    @ViewInject(R.id.view_mine_my_device_bp_88a)
    RsMineItemView   bp88aItem;
    @ViewInject(R.id.view_mine_my_device_pc_80b)
    RsMineItemView   pc80bItem;
    /**
     * healthType comes from "arg_param1" and is later overwritten by initView or by device clicks.
     * fromType comes from "arg_param3" and decides both which items show and whether the host
     * activity closes after a click.
     */
    private String           healthType;
    private String           fromType;

    public MyDeviceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            healthType = getArguments().getString("arg_param1");
            fromType= getArguments().getString("arg_param3");
        }
    }

    /**
     * Every branch but the ef700b4 one sends the same three keys: "arg_param1" for the health
     * type, "arg_param2" for the device constant and "arg_param3" for the source. Only the
     * MineDevPageType passed to startA differs.
     */
    @OnClick({ // 设置onclick
            R.id.view_mine_my_device_pc304,
            R.id.view_mine_my_device_gs20g,   //体重秤
            R.id.view_mine_my_device_ef700b4,
            R.id.view_mine_my_device_dt_8861, //体温
            R.id.view_mine_my_device_bp_88a,  //血压计
            R.id.view_mine_my_device_pc_80b})
    void onDeviceClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            // This item sends the current healthType, so its value depends on the arguments, on
            // initView and on any earlier click. For example, after tapping the gs20g item, a
            // later pc304 tap sends "weight".
            case R.id.view_mine_my_device_pc304:
                bundle.putString("arg_param1", healthType);
                bundle.putString("arg_param2", TYPE_DEVICE_PC304);
                bundle.putString("arg_param3", fromType);
                MineDevContainerActivity.startA(bundle, MineDevContainerActivity.MineDevPageType.MINE_LINK_DIVECE_FRAGMENT);
                break;
            case R.id.view_mine_my_device_gs20g:
                // 非“我”页面进入时需先完善身高、性别、年龄
                if (!TYPE_FROM_MAIN_MINE.equals(fromType)) {
                    UserData userData = DbHelper.findById(UserData.class, UserPrefs.getUserId());
                    if (userData != null && (userData.height == 0 || userData.gender == 0 || TextUtils.isEmpty(userData.age))) {
                        ToastUtils2.showLongToast(AppContext.getContext(), "请完善身高, 性别, 年龄信息");
                        // This return also skips the finish at the end of the method, so the user
                        // stays on this screen to see the toast.
                        return;
                    }
                }
                healthType = "weight";
                bundle.putString("arg_param1", healthType);
                bundle.putString("arg_param2", TYPE_DEVICE_GS20G);
                bundle.putString("arg_param3", fromType);
                MineDevContainerActivity.startA(bundle, MineDevContainerActivity.MineDevPageType.MINE_LINK_WEIGHT_YKB_DIVECE_FRAGMENT);
                break;
            case R.id.view_mine_my_device_ef700b4:
                // 体重秤
                healthType = "weight";
                // This scale opens its own activity and passes only the source, not a health type
                // or device type.
                Intent intent = new Intent(context, Weight2RsActivity.class);
                intent.putExtra("arg_param3", fromType);
                startActivity(intent);
                break;
            case R.id.view_mine_my_device_dt_8861:
                // 体温枪
                healthType = "temperature";
                Logger.d("mHealthType :  " + healthType + "  deviceType :" + TYPE_DEVICE_DT_8861);
                bundle.putString("arg_param1", healthType);
                bundle.putString("arg_param2", TYPE_DEVICE_DT_8861);
                bundle.putString("arg_param3", fromType);
                MineDevContainerActivity.startA(bundle, MineDevContainerActivity.MineDevPageType.MINE_LINK_TEMPERATURE_GM_DIVECE_FRAGMENT);
                break;
            case R.id.view_mine_my_device_bp_88a:
                healthType = "bloodPressure";
                bundle.putString("arg_param1", healthType);
                bundle.putString("arg_param2", TYPE_DEVICE_BP_88A);
                bundle.putString("arg_param3", fromType);
                MineDevContainerActivity.startA(bundle, MineDevContainerActivity.MineDevPageType.MINE_LINK_BLOODPRESSURE_TT_DIVECE_FRAGMENT);
                break;
            case R.id.view_mine_my_device_pc_80b:
                healthType = "ECG";
                bundle.putString("arg_param1", healthType);
                bundle.putString("arg_param2", TYPE_DEVICE_PC_80B);
                bundle.putString("arg_param3", fromType);
                MineDevContainerActivity.startA(bundle, MineDevContainerActivity.MineDevPageType.MINE_LINK_DIVECE_FRAGMENT);
                break;
            default:
                break;
        }
        // Casts context to MineDevContainerActivity and finishes it, so this path expects this
        // fragment to be hosted there. It runs after any successful branch, and also when no case
        // matched.
        if (!TYPE_FROM_MAIN_MINE.equals(fromType)) {
            ((MineDevContainerActivity) context).finish();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.fragment_mine_my_device, null);
        return contentView;
    }

    /**
     * When the screen was not opened from the main "me" page, every item is hidden first and then
     * only the devices for the health type are shown. When it was opened from the main page, only
     * bp88a and ef700b4 are hidden, and the rest keep their layout visibility.
     */
    @Override
    protected void initView() {
        if (!TYPE_FROM_MAIN_MINE.equals(fromType)) {

            gs20gItem.setVisibility(View.GONE);
            ef700b4Item.setVisibility(View.GONE);
            pc304Item.setVisibility(View.GONE);
            dt8861Item.setVisibility(View.GONE);
            bp88aItem.setVisibility(View.GONE);
            pc80bItem.setVisibility(View.GONE);


            // pc304 is shown for every listed type except weight. ECG adds pc80b, temperature adds
            // dt8861, and weight shows only gs20g. An unknown type leaves every item hidden.
            switch (healthType) { // 根据healthType 设置出对应的按键
                case "bloodPressure":
                    pc304Item.setVisibility(View.VISIBLE);
                    break;
                case "bloodGlucose":
                    pc304Item.setVisibility(View.VISIBLE);
                    break;
                case "ECG":
                    pc304Item.setVisibility(View.VISIBLE);
                    pc80bItem.setVisibility(View.VISIBLE);
                    break;
                case "oxygen":
                    pc304Item.setVisibility(View.VISIBLE);
                    break;
                case "weight":
                    gs20gItem.setVisibility(View.VISIBLE);
                    break;
                case "temperature":
                    pc304Item.setVisibility(View.VISIBLE);
                    dt8861Item.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            bp88aItem.setVisibility(View.GONE);
            ef700b4Item.setVisibility(View.GONE);
            // With no health type from the arguments, the pc304 item starts out sending
            // "bloodPressure".
            healthType = "bloodPressure";
        }
    }

    @Override
    protected void initListener() {
        topBar.setOnTopBarClickListener(new RsTopBar.TopbarClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().finish();
            }

            @Override
            public void onRightClick() {
            }
        });

    }


    @Override
    protected void initData() {

    }

    /**
     * Unlike LatestRankFragment.instance, this attaches the bundle, so onCreate can read
     * "arg_param1" and "arg_param3" from it.
     */
    public static MyDeviceFragment instance(Bundle bundle) {
        MyDeviceFragment f = new MyDeviceFragment();
        f.setArguments(bundle);
        return f;
    }
}
