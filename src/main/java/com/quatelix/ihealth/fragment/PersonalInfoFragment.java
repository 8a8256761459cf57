/*
 * Shows the signed-in user's profile from the local UserData row: name, gender, height, weight,
 * birthday and head picture. Tapping a row opens the matching editor in UserContainerActivity
 * through one shared Bundle, with arg_param1 fixed to "from_mine" and arg_param2 naming the field.
 * The fragment stays registered with EventBus from onCreate to onDestroy. A "from_mine" or
 * "from_mine_headimg" string makes it reread the database through initView. initData must have run
 * before any tap, since it creates the Bundle the click handler writes into.
 */
package com.quatelix.ihealth.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quatelix.ihealth.activitys.rs.MineContainerActivity;
import com.quatelix.ihealth.activitys.rs.UserContainerActivity;
import com.quatelix.ihealth.db.DbHelper;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.mvp.PersonalInfoPresenter;
import com.quatelix.ihealth.utils.ImageLoaderHelper;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.weiget.RsMineItemView;
import com.quatelix.ihealth.weiget.RsRoundedImageView;
import com.quatelix.ihealth.weiget.RsTopBar;
import com.theme.ossist.R;

import de.greenrobot.event.EventBus;

public class PersonalInfoFragment extends BaseAuthFragment {

    @ViewInject(R.id.top_bar_mine_person) RsTopBar topBar;
    @ViewInject(R.id.iv_headpic_mine_person) RsRoundedImageView headImage;
    @ViewInject(R.id.item_username_mine_person) RsMineItemView usernameItem;
    @ViewInject(R.id.item_gender_mine_person) RsMineItemView genderItem;
    @ViewInject(R.id.item_high_mine_person) RsMineItemView heightItem;
    @ViewInject(R.id.item_weight_mine_person) RsMineItemView weightItem;
    @ViewInject(R.id.item_birtday_mine_person) RsMineItemView birthdayItem;

    /**
     * Reread from the database on each initView, so it reflects edits saved by the editor pages.
     */
    private UserData user;
    /**
     * Reused for every tap; each case overwrites arg_param2 before starting the editor, so only
     * the value of the current tap is sent.
     */
    private Bundle params;
    private ImageLoaderHelper imageLoader;
    PersonalInfoPresenter presenter;

    @OnClick({R.id.item_username_mine_person, R.id.item_gender_mine_person, R
            .id.item_high_mine_person, R.id.item_weight_mine_person, R.id.item_birtday_mine_person, R.id
            .iv_headpic_mine_person})
    public void onClick(View view) {
        // Head picture and nickname both open USER_NAME_FRAGMENT and differ only in arg_param2;
        // gender, height and weight share one page in the same way.
        switch (view.getId()) {
            case R.id.iv_headpic_mine_person:
                params.putString("arg_param2", "headpic");
                UserContainerActivity.startA(params, UserContainerActivity.UserPageType.USER_NAME_FRAGMENT);
                break;

            case R.id.item_username_mine_person:
                // 设置昵称
                params.putString("arg_param2", "nickname");
                UserContainerActivity.startA(params, UserContainerActivity.UserPageType.USER_NAME_FRAGMENT);
                break;

            case R.id.item_gender_mine_person:
                // 设置性别
                params.putString("arg_param2", "gender");
                UserContainerActivity.startA(params, UserContainerActivity.UserPageType.USER_SEX_HIGH_WEIGHT_FRAGMENT);
                break;

            case R.id.item_high_mine_person:
                // 设置身高
                params.putString("arg_param2", "height");
                UserContainerActivity.startA(params, UserContainerActivity.UserPageType.USER_SEX_HIGH_WEIGHT_FRAGMENT);
                break;

            case R.id.item_weight_mine_person:
                // 设置体重
                params.putString("arg_param2", "weight");
                UserContainerActivity.startA(params, UserContainerActivity.UserPageType.USER_SEX_HIGH_WEIGHT_FRAGMENT);
                break;

            case R.id.item_birtday_mine_person:
                // 设置生日
                params.putString("arg_param2", "age");
                UserContainerActivity.startA(params, UserContainerActivity.UserPageType.USER_BIRTHDAY_FRAGMENT);
                break;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_mine_personal_data, null);
        return rootView;
    }

    @Override
    protected void initView() {
        // Rereading here is what lets the EventBus handler refresh the screen just by calling
        // initView again.
        user = DbHelper.findById(UserData.class, UserPrefs.getUserId());
        imageLoader = new ImageLoaderHelper();

        Logger.d("  gyw 前 : " + user);
        // Without a stored row, every item keeps its layout default.
        if (null != user) {
            usernameItem.setValue(user.username);

            // Gender 1 is shown as male and 2 as female; any other value leaves the item's current
            // text unchanged.
            if (1 == user.gender) {
                genderItem.setValue("男");
            } else if (2 == user.gender) {
                genderItem.setValue("女");
            }


            // A height of 0 is treated as not set, so the item is left without a value instead of
            // showing 0.
            if (0 != user.height) {
                heightItem.setValue(String.valueOf(user.height));
            }

            // The weight in UserPrefs wins over the stored one. The row is rewritten only when
            // that weight is nonzero and differs, so a repeated initView does not write again.
            if (0 != UserPrefs.getBodyWeight() && user.weight != UserPrefs.getBodyWeight()) {// 如果当前体重不为0 并且当前体重不等于用户体重表的体重 就重新更新用户体重表
                user.weight =UserPrefs.getBodyWeight();
                DbHelper.update(user);
            }

            Logger.d("  gyw getBodyWeight : " + UserPrefs.getBodyWeight());

            // Checked after the sync above, so the shown weight is the UserPrefs one whenever that
            // is nonzero.
            if (0f != user.weight) {
                weightItem.setValue(String.valueOf(user.weight));
            }

            // The age string is shown exactly as stored, without reformatting.
            if (!TextUtils.isEmpty(user.age)) {
                birthdayItem.setValue(user.age);
            }
            Logger.d("  gyw default : " + user);
            // An empty pic falls back to the bundled default avatar drawable.
            if (!TextUtils.isEmpty(user.pic)) {
               imageLoader.display(headImage, user.pic);
            } else {
                headImage.setImageResource(R.drawable.wd_06_01_icon_toxiang);
            }
        }
    }

    @Override
    protected void initData() {
        params = new Bundle();
        params.putString("arg_param1", "from_mine");
    }

    @Override
    protected void initListener() {
        topBar.setOnTopBarClickListener(new RsTopBar.OnTopBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                // The cast requires the host activity to be a MineContainerActivity.
                if (null != context) {
                    ((MineContainerActivity) context).finish();
                }
            }

            @Override
            public void onRightButtonClick() {

            }
        });
    }


    public static BaseAuthFragment instance(Bundle arg) {
        PersonalInfoFragment fragment = new PersonalInfoFragment();
        fragment.setArguments(arg);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy, so the bus stops holding the fragment once it is
        // destroyed.
        super.onCreate(savedInstanceState);
        //注册event bus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * event bus的接收方法
     */
    public void onEventMainThread(String event) {
        // Runs on the main thread, which initView needs because it sets view contents; "from_mine"
        // is what BirthdayFragment posts after a successful update.
        if ("from_mine".equals(event)) {
            initView();
        } else if ("from_mine_headimg".equals(event)) {
            initView();
            // Set after initView so the cached bitmap replaces whatever initView put into
            // headImage; with no cached bitmap the stored picture stays.
            if (null != ImageLoaderHelper.getHeadViewBitmap()) {
                headImage.setImageBitmap(ImageLoaderHelper.getHeadViewBitmap());
            }
        }
    }
}
