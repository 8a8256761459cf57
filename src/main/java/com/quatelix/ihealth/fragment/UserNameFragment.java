/*
 * Lets the user set a nickname or a head picture. mFromWhereType ("from_register" or "from_mine")
 * selects the flow, and mUpdateType selects which input is shown. The next button saves locally
 * and/or calls BirthdayPresenter. Results come back through the BirthdayView callbacks handleData
 * and enterNextActivity, which update the local record, post EventBus strings and close the
 * screen. A new picture arrives as a String event that sets headPicChanged; the fragment registers
 * with the default bus in onCreate and unregisters in onDestroy.
 */
package com.quatelix.ihealth.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quatelix.ihealth.MainActivity;
import com.quatelix.ihealth.db.DbHelper;
import com.quatelix.ihealth.base.RsBaseActivity;
import com.quatelix.ihealth.mvp.BirthdayPresenter;
import com.quatelix.ihealth.mvp.PersonalInfoPresenter;
import com.quatelix.ihealth.mvp.view.BirthdayView;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.utils.ImageLoaderHelper;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.weiget.RsRoundedImageView;
import com.quatelix.ihealth.weiget.RsUpdateImageView;
import com.theme.ossist.R;

import de.greenrobot.event.EventBus;

public class UserNameFragment extends BaseAuthFragment implements BirthdayView {

    @ViewInject(R.id.et_username_user)
    EditText usernameInput;

    @ViewInject(R.id.riv_headpic_user)
    RsRoundedImageView headPicView;

    @ViewInject(R.id.rl_headpic_user)
    RelativeLayout headPicLayout;

    @ViewInject(R.id.iv_default_pic_user)
    ImageView defaultPicView;

    @ViewInject(R.id.tv_next_btn_user_contanier)
    TextView nextButton;

    private UserData userData;
    private String nickname;

    /**
     * Set to true only by the "from_update_img_view" event, and reset to false at the end of
     * enterNextActivity. reportUserInfo receives its current value.
     */
    private boolean headPicChanged = false; // 头像是否修改过 true=修改过 false=未修改

    @OnClick({R.id.tv_next_btn_user_contanier, R.id.rl_headpic_user})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next_btn_user_contanier:
                // During registration the typed name is stored locally first. Then user info is
                // reported, passing whether the picture was replaced.
                if ("from_register".equals(mFromWhereType)) {
                    saveUserName();
                    presenter.reportUserInfo(headPicChanged);
                } else if ("from_mine".equals(mFromWhereType)) {
                    // From the profile, an empty trimmed nickname is rejected with a toast and
                    // nothing is sent.
                    if ("nickname".equals(mUpdateType)) {
                        // 更新昵称
                        nickname = usernameInput.getText().toString().trim();
                        if (TextUtils.isEmpty(nickname)) {
                            Toast.makeText(context, "请设置昵称后提交", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        presenter.updateUserInfo(mUpdateType, nickname);
                    } else if ("headpic".equals(mUpdateType)) {
                        // A picture update from the profile is sent only after a new-picture event
                        // has set headPicChanged.
                        if (!headPicChanged) {
                            Toast.makeText(context, "请设置设置图像后提交", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        presenter.reportUserInfo(headPicChanged);
                    }
                }
                break;
            case R.id.rl_headpic_user:
                // The picture chosen there is not read here. headPicView changes only when the
                // "from_update_img_view" event arrives.
                RsUpdateImageView.startA();
                break;
        }
    }

    private void saveUserName() {
        // 保存用户名字到本地
        nickname = usernameInput.getText().toString().trim();
        // A blank entry falls back to the stored username, or to the placeholder "请设置昵称" if there
        // is none. Without a local record, nickname is set but nothing is written.
        if (TextUtils.isEmpty(nickname)) {
            if (userData != null && !TextUtils.isEmpty(userData.username)) {
                nickname = userData.username;
            } else {
                nickname = "请设置昵称";
            }
        }
        if (null != userData) {
            userData.username = nickname;
            DbHelper.update(userData);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFromWhereType = getArguments().getString("arg_param1");
            mUpdateType = getArguments().getString("arg_param2");
        }
        // Registration is required for onEventMainThread to receive events; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_user_name, null);
        return rootView;
    }

    @Override
    protected void initView() {
        // Local user record for the stored user id. It can be null, which is why saveUserName,
        // handleData and the head picture below check it.
        userData = DbHelper.findById(UserData.class, UserPrefs.getUserId());
        if ("from_mine".equals(mFromWhereType)) {
            nextButton.setText("确定");
        }
        if ("nickname".equals(mUpdateType)) {
            usernameInput.setVisibility(View.VISIBLE);
            headPicLayout.setVisibility(View.GONE);
        } else if ("headpic".equals(mUpdateType)) {
            usernameInput.setVisibility(View.GONE);
            headPicLayout.setVisibility(View.VISIBLE);
        	/* 头像显示 */
            if (userData != null && !TextUtils.isEmpty(userData.pic)) {
                defaultPicView.setVisibility(View.INVISIBLE);
                headPicView.setVisibility(View.VISIBLE);
                ImageLoaderHelper loader = new ImageLoaderHelper();
                loader.display(headPicView, userData.pic);
            } else {
                defaultPicView.setVisibility(View.VISIBLE);
                headPicView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void initData() {
        // onViewClick calls this presenter, so it must be created before any click.
        presenter = new BirthdayPresenter(context, this);

    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * "arg_param1" carries the source and "arg_param2" the update type, both read in onCreate.
     */
    public static BaseAuthFragment instance(Bundle param) {
        BaseAuthFragment fragment = new UserNameFragment();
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
        // Only nickname updates are handled here. The nickname kept from the click is written to
        // the record and the info presenter, and "from_mine" is posted before the screen closes.
        if ("nickname".equals(mUpdateType)) {
            if (null != userData) {
                userData.username = nickname;
                DbHelper.update(userData);
            }
            // 修改昵称
            EventBus.getDefault().post("from_mine");

            PersonalInfoPresenter.updateUserNameInfo(nickname);

            ToastUtils2.showShortToast(context, "个人资料修改成功");
            finish();
        }
    }

    @Override
    public void enterNextActivity() {
        // From the profile with a picture update, "from_mine_headimg" is posted and the screen
        // closes. From registration, the main activity starts and the container closes; the cast
        // assumes context is an RsBaseActivity.
        if ("from_mine".equals(mFromWhereType)) {
            // 修改头像
            if ("headpic".equals(mUpdateType)) {
                EventBus.getDefault().post("from_mine_headimg");
                PersonalInfoPresenter.updateUserHeadImgInfo();
                ToastUtils2.showShortToast(context, "个人资料修改成功");
                finish();
            }
        } else if ("from_register".equals(mFromWhereType)) {
            MainActivity.startA();
            ((RsBaseActivity) context).finishContainer();
        }
        // Cleared so a later report starts with no picture change.
        headPicChanged = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // Called on the main thread when a String event is posted
    public void onEventMainThread(String event) {
        // Every String posted on the default bus reaches this method; only "from_update_img_view"
        // is acted on. It shows the bitmap held by ImageLoaderHelper and marks the picture as
        // changed.
        if ("from_update_img_view".equals(event)) {
            defaultPicView.setVisibility(View.INVISIBLE);
            headPicView.setVisibility(View.VISIBLE);
            headPicView.setImageBitmap(ImageLoaderHelper.getHeadViewBitmap());
            headPicChanged = true;
        }
    }
}
