/*
 * Collects gender, height and weight through a check box and two scale rulers. When opened from
 * the profile, mUpdateType ("gender", "height" or "weight") decides which one is shown. The
 * gender, height and weight fields hold the current choice. initData seeds them from the stored
 * UserData or from defaults, and the listeners keep them in step with the widgets. The next button
 * either saves all three locally and opens the birthday page (registration) or sends just the
 * chosen value through BirthdayPresenter. handleData writes the confirmed value to the record and
 * preferences, posts "from_mine" and closes the screen.
 */
package com.quatelix.ihealth.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quatelix.ihealth.activitys.rs.UserContainerActivity;
import com.quatelix.ihealth.db.DbHelper;
import com.quatelix.ihealth.mvp.BirthdayPresenter;
import com.quatelix.ihealth.mvp.view.BirthdayView;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.utils.AppContext;
import com.quatelix.ihealth.utils.DensityUtils;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.weiget.ruler.DecimalScaleRulerView;
import com.theme.ossist.R;

import de.greenrobot.event.EventBus;

public class UserSexHeightWeightFragment extends BaseAuthFragment implements BirthdayView {

    @ViewInject(R.id.tv_sex_user)
    TextView genderText;

    @ViewInject(R.id.cb_sex_user)
    CheckBox genderCheck;

    @ViewInject(R.id.view_high_user)
    DecimalScaleRulerView heightRuler;

    @ViewInject(R.id.view_weight_user)
    DecimalScaleRulerView weightRuler;

    @ViewInject(R.id.tv_next_btn_user_contanier)
    TextView nextButton;

    @ViewInject(R.id.ll_weight_user)
    LinearLayout weightLayout;

    @ViewInject(R.id.ll_high_user)
    LinearLayout heightLayout;

    @ViewInject(R.id.ll_sex_user)
    LinearLayout genderLayout;

    @ViewInject(R.id.tv_user_height_value)
    TextView heightValueText;

    @ViewInject(R.id.tv_user_weight_value)
    TextView weightValueText;

    private UserData userData;

    int gender = 1;//1=男 2=女
    /**
     * Whole centimetres; ruler values are truncated into it.
     */
    int height = 170;//cm
    /**
     * Ruler bounds passed to initViewParam: height 100 to 220, weight 30 to 300.
     */
    float maxHeight = 220;//cm
    float minHeight = 100;
    float weight = 60;//kg
    float maxWeight = 300;//kg
    float minWeight = 30;

    @OnClick({R.id.tv_next_btn_user_contanier})
    void onViewClick(View view) {
        // Registration saves all three values locally, then opens the birthday page with
        // "from_register" as its source.
        if ("from_register".equals(mFromWhereType)) {
            saveUserInfo();
            Bundle param = new Bundle();
            param.putString("arg_param1", "from_register");
            UserContainerActivity.startA(param, UserContainerActivity.UserPageType.USER_BIRTHDAY_FRAGMENT);
        } else if ("from_mine".equals(mFromWhereType)) {
            // A weight of 62.5 is sent as "62.5" and 60 as "60.0"; height is sent as an integer
            // string. An unknown update type sends the gender value under that type.
            String valueNew = String.valueOf(gender);
            if ("gender".equals(mUpdateType)) {
                valueNew = String.valueOf(gender);
            } else if ("height".equals(mUpdateType)) {
                valueNew = String.valueOf(height);
            } else if ("weight".equals(mUpdateType)) {
                valueNew = String.valueOf(weight);
            }
            presenter.updateUserInfo(mUpdateType, valueNew);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFromWhereType = getArguments().getString("arg_param1");
            mUpdateType = getArguments().getString("arg_param2");
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_user_sex_high_weight, null);
        return rootView;
    }

    @Override
    protected void initView() {

        if ("from_mine".equals(mFromWhereType)) {
            nextButton.setText("确定");
        }

        // Only the section matching mUpdateType is shown. With any other type, for example none
        // during registration, the layout's own visibility is kept.
        if ("gender".equals(mUpdateType)) {
            genderLayout.setVisibility(View.VISIBLE);
            weightLayout.setVisibility(View.GONE);
            heightLayout.setVisibility(View.GONE);
        } else if ("height".equals(mUpdateType)) {
            genderLayout.setVisibility(View.GONE);
            weightLayout.setVisibility(View.GONE);
            heightLayout.setVisibility(View.VISIBLE);
        } else if ("weight".equals(mUpdateType)) {
            genderLayout.setVisibility(View.GONE);
            weightLayout.setVisibility(View.VISIBLE);
            heightLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initData() {
        userData = DbHelper.findById(UserData.class, UserPrefs.getUserId());

        // Both rulers get the same six sizes, converted from dp to px, before initViewParam is
        // called.
        weightRuler.setParam(DensityUtils.dip2px(AppContext.getContext(), 10),
                DensityUtils.dip2px(AppContext.getContext(), 32),
                DensityUtils.dip2px(AppContext.getContext(), 24),
                DensityUtils.dip2px(AppContext.getContext(), 14),
                DensityUtils.dip2px(AppContext.getContext(), 9),
                DensityUtils.dip2px(AppContext.getContext(), 12));

        heightRuler.setParam(DensityUtils.dip2px(AppContext.getContext(), 10),
                DensityUtils.dip2px(AppContext.getContext(), 32),
                DensityUtils.dip2px(AppContext.getContext(), 24),
                DensityUtils.dip2px(AppContext.getContext(), 14),
                DensityUtils.dip2px(AppContext.getContext(), 9),
                DensityUtils.dip2px(AppContext.getContext(), 12));

        // onViewClick uses this presenter on the profile path.
        presenter = new BirthdayPresenter(context, this);

        if (null != userData) {
            // A stored gender other than 1 or 2 leaves the check box and text as they are, and
            // gender stays 1.
            if (1 == userData.gender) {
                genderCheck.setChecked(false);//男
                genderText.setText("男");
                gender = 1;
            } else if (2 == userData.gender) {
                genderCheck.setChecked(true);//女
                genderText.setText("女");
                gender = 2;
            }
            // A stored height of 0 counts as unset, and the default 170 is used. A stored value is
            // copied into the field, so confirming without moving the ruler keeps it.
            if (0 != userData.height) {
                heightRuler.initViewParam(userData.height, minHeight, maxHeight, 10);
                height = userData.height;
            } else {
                heightRuler.initViewParam(height, minHeight, maxHeight, 10);
            }

            // Same rule for weight, with 60 as the default.
            if (0 != userData.weight) {
                weightRuler.initViewParam(userData.weight, minWeight, maxWeight, 1);
                weight = userData.weight;
            } else {
                weightRuler.initViewParam(weight, minWeight, maxWeight, 1);
            }
        } else {
            genderCheck.setChecked(false);//男
            heightRuler.initViewParam(height, minHeight, maxHeight, 10);
            weightRuler.initViewParam(weight, minWeight, maxWeight, 1);
        }
        // Shows the starting values, for example "60.0" and "170".
        weightValueText.setText(String.valueOf(weight));
        heightValueText.setText(String.valueOf(height));
    }

    @Override
    protected void initListener() {
        // Checked means female (2), unchecked means male (1).
        genderCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    genderText.setText("女");
                    gender = 2;
                } else {
                    genderText.setText("男");
                    gender = 1;
                }
            }
        });

        heightRuler.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(View view, float value) {
                // The cast truncates, so 172.9 becomes 172.
                height = (int) value;
                heightValueText.setText(String.valueOf(height));
            }
        });

        weightRuler.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(View view, float value) {
                // Weight keeps its fraction.
                weight = value;
                weightValueText.setText(String.valueOf(weight));
            }
        });
    }

    /**
     * Runs only when a local record exists; it also stores weight and height as strings in
     * UserPrefs. Without a record nothing is saved, but onViewClick still opens the birthday page.
     */
    private void saveUserInfo() {
        if (null != userData) {
            userData.gender = gender;
            userData.height = height;
            userData.weight = weight;

            DbHelper.update(userData);

            //更新用户体重，身高本地
            UserPrefs.saveBodyWeight(String.valueOf(weight));
            UserPrefs.saveBodyHeight(String.valueOf(height));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public static BaseAuthFragment instance(Bundle param) {
        BaseAuthFragment fragment = new UserSexHeightWeightFragment();
        fragment.setArguments(param);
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

    @Override
    public void handleData(UserData result) {
        // Only the field matching mUpdateType is written; height and weight also go to UserPrefs.
        // The event, the toast and finish happen even without a local record.
        if (null != userData) {
            if ("gender".equals(mUpdateType)) {
                userData.gender = gender;
            } else if ("height".equals(mUpdateType)) {
                userData.height = height;
                //更新本地身高
                UserPrefs.saveBodyHeight(String.valueOf(height));
            } else if ("weight".equals(mUpdateType)) {
                userData.weight = weight;
                //更新本地体重
                UserPrefs.saveBodyWeight(String.valueOf(weight));
            }

            DbHelper.update(userData);
        }
        EventBus.getDefault().post("from_mine");
        ToastUtils2.showShortToast(context, "个人资料修改成功");
        finish();
    }

    @Override
    public void enterNextActivity() {

    }

}
