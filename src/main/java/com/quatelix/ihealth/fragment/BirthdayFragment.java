/*
 * Lets the user pick a birth date on a DatePicker and stores it as the UserData age string. In the
 * registration flow, Next writes the pick to the local database and opens the name page. From the
 * profile screen, it sends the pick through BirthdayPresenter instead. In that case only
 * handleData, called back after the update, writes the database, posts "from_mine" on EventBus and
 * closes the page. initData must run before initListener, because the picker starts from the date
 * that initData derives.
 */
package com.quatelix.ihealth.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quatelix.ihealth.activitys.rs.UserContainerActivity;
import com.quatelix.ihealth.db.DbHelper;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.mvp.BirthdayPresenter;
import com.quatelix.ihealth.mvp.view.BirthdayView;
import com.quatelix.ihealth.utils.DateUtil;
import com.quatelix.ihealth.utils.Logger;
import com.quatelix.ihealth.utils.UserPrefs;
import com.quatelix.ihealth.utils.ToastUtils2;
import com.theme.ossist.R;

import java.util.Calendar;

import de.greenrobot.event.EventBus;

/**
 * 用户出生年月日
 */
public class BirthdayFragment extends BaseAuthFragment implements BirthdayView {

    @ViewInject(R.id.view_birthday_user) DatePicker birthdayPicker;
    @ViewInject(R.id.tv_next_btn_user_contanier) TextView nextButton;


    /**
     * Today's date, taken in initData; the month is zero-based, as Calendar returns it.
     */
    int currentYear;
    int currentMonth;
    int currentDay;
    String currentBirthday;
    private Calendar calendar;
    /**
     * The birthday that Next submits. It starts as the initial date and follows each picker
     * change, so pressing Next without touching the picker submits the initial date.
     */
    String pickedBirthday;
    /**
     * Date the picker opens on, with a zero-based month to match DatePicker.
     */
    private int initYear;
    private int initMonth;
    private int initDay;
    private UserData userData;


    @OnClick(R.id.tv_next_btn_user_contanier)
    public void onClick(View view) {
        // arg_param1 chooses the flow; any other value makes the button do nothing.
        if ("from_register".equals(mFromWhereType)) {
            saveAge();

            Bundle bundle = new Bundle();
            bundle.putString("arg_param1", "from_register");
            UserContainerActivity.startA(bundle, UserContainerActivity.UserPageType.USER_NAME_FRAGMENT);

        } else if ("from_mine".equals(mFromWhereType)) {
            // mUpdateType comes from arg_param2, which the profile screen sets to "age" for this
            // page.
            presenter.updateUserInfo(mUpdateType, pickedBirthday);
        }
    }

    private void saveAge() {
        // With no stored user row nothing is written, but the log line still runs.
        if (null != userData) {
            userData.age = pickedBirthday;
            DbHelper.update(userData);
        }
        Logger.d("userdata : "+DbHelper.findById(UserData.class, UserPrefs.getUserId()));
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
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_user_birthday, null);
        return rootView;
    }

    @Override
    protected void initView() {

        if ("from_mine".equals(mFromWhereType)) {
            nextButton.setText("确定");
        }

    }

    @Override
    protected void initData() {

        presenter = new BirthdayPresenter(context, this);

        userData = DbHelper.findById(UserData.class, UserPrefs.getUserId());

        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);



        // 生日初始值
        if (null != userData && !TextUtils.isEmpty(userData.age)) {
            // The stored age is read as a four-digit year, a two-digit month and a two-digit day,
            // so it needs at least eight characters; "19900615" gives 1990, 5 (June, zero-based)
            // and 15.
            String age = userData.age;
            initYear = Integer.parseInt(age.substring(0, 4));
            initMonth = Integer.parseInt(age.substring(4, 6)) - 1;
            initDay = Integer.parseInt(age.substring(6, 8));
        } else {
            // With no stored birthday the picker opens on 15 June 1990, since month 5 is June in
            // zero-based counting.
            initYear = 1990;
            initMonth = 5;
            initDay = 15;
        }

        currentBirthday = DateUtil.formatAge(currentYear, currentMonth + 1, currentDay);
        // The month is shifted back to one-based for formatting, undoing the minus one above.
        pickedBirthday = DateUtil.formatAge(initYear, initMonth + 1, initDay);
    }

    @Override
    protected void initListener() {


        birthdayPicker.init(initYear, initMonth, initDay, new DatePicker
                .OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {

                // DatePicker reports zero-based months, so 11 becomes 12 before formatting.
                pickedBirthday = DateUtil.formatAge(year, month + 1, dayOfMonth);
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public static BaseAuthFragment instance(Bundle arg) {
        BirthdayFragment fragment = new BirthdayFragment();
        fragment.setArguments(arg);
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

        // The server result is not read; the local row takes the birthday that was sent.
        if (null != userData) {
            userData.age = pickedBirthday;
            DbHelper.update(userData);
        }

        // PersonalInfoFragment listens for this string and reloads its rows from the database.
        EventBus.getDefault().post("from_mine");
        ToastUtils2.showShortToast(context, "个人资料修改成功");
        finish();
    }

    @Override
    public void enterNextActivity() {

    }



}
