/*
 * Dialog helper that lets the user pick a date and time and writes the formatted result into a
 * TextView. dateTimePickDialog inflates the pickers, seeds them through init from initialValue or
 * the current time, shows the dialog and caps the date at today's midnight. Every date or time
 * change goes through onDateChanged, which rebuilds dateString and formattedText from both pickers
 * and shows the result as the title. The positive button copies dateString into the TextView and
 * passes formattedText to an optional DateChangeListener; parseDateTime and spliteString read the
 * same format back.
 */
package com.quatelix.ihealth.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.theme.ossist.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePicker implements DatePicker.OnDateChangedListener,
        TimePicker.OnTimeChangedListener {
    private DatePicker datePicker;
    private TimePicker timePicker;
    private AlertDialog ad;
    private Activity activity;
    /**
     * Expected in the 年/月/日 format that onDateChanged writes; when null or empty, init replaces it
     * with the current time, with month, day, hour and minute not zero-padded.
     */
    private String initialValue;
    String dateString;

    public DateTimePicker(Activity activity, String initialValue) {
        this.activity = activity;
        this.initialValue = initialValue;
    }

    public void init(DatePicker datePicker, TimePicker timePicker) {
        Calendar calendar = Calendar.getInstance();
        // A non-empty value is parsed by parseDateTime; a value without the 年, 月, 日 and colon
        // separators leaves a part empty, and Integer.valueOf then throws.
        if (!(initialValue == null || "".equals(initialValue))) {
            calendar = this.parseDateTime(initialValue);
        } else {
            initialValue = calendar.get(Calendar.YEAR) + "年"
                    + (calendar.get(Calendar.MONTH) + 1) + "月"
                    + calendar.get(Calendar.DAY_OF_MONTH) + "日 "
                    + calendar.get(Calendar.HOUR_OF_DAY) + ":"
                    + calendar.get(Calendar.MINUTE);
        }
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public AlertDialog dateTimePickDialog(final TextView inputDate) {
        LinearLayout dateTimeLayout = (LinearLayout) activity
                .getLayoutInflater().inflate(R.layout.common_datetime, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        init(datePicker, timePicker);
        timePicker.setIs24HourView(true);
        // The time listener is set here, while the date listener was given through
        // datePicker.init.
        timePicker.setOnTimeChangedListener(this);

        // The title starts as initialValue and is replaced by onDateChanged; ad is assigned from
        // show(), so it exists before the onDateChanged call below, which calls setTitle on it.
        ad = new AlertDialog.Builder(activity)
        .setTitle(initialValue)
        .setView(dateTimeLayout)
        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                inputDate.setText(dateString);
                if (dateChangeListener != null) {
                    dateChangeListener.onDateChged(formattedText);
                }
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();

        Calendar c = Calendar.getInstance();
        // Today's midnight as maximum blocks later days but still allows today.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long maxDate=c.getTimeInMillis();
        datePicker.setMaxDate(maxDate);
        // Arguments are ignored; the call sets the first title and dateString, so the positive
        // button has text even if nothing is changed.
        onDateChanged(null, 0, 0, 0);
        return ad;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // 获得日历实例
        Calendar calendar = Calendar.getInstance();
        // Values come from both pickers rather than the parameters, so date and time changes give
        // the same result; datePicker, timePicker and ad must already be set by
        // dateTimePickDialog.
        calendar.set(datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
                timePicker.getCurrentMinute());
        // Zero-pads month, day, hour and minute to two digits, unlike the default built in init.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        formattedText = sdf.format(calendar.getTime());
        dateString = sdf.format(calendar.getTime());
        ad.setTitle(dateString);
    }
    String formattedText;

    private Calendar parseDateTime(String strDateTime) {
        Calendar calendar = Calendar.getInstance();
        // Splits at the first 日 into date and time; each part is trimmed before conversion, so the
        // space after 日 does no harm.
        String strDate = spliteString(strDateTime, "日", "index", "front"); // 日期
        String strTime = spliteString(strDateTime, "日", "index", "back"); // 时间
        String strYear = spliteString(strDate, "年", "index", "front"); // 年份
        String strMonthDay = spliteString(strDate, "年", "index", "back"); // 月日
        String strMonth = spliteString(strMonthDay, "月", "index", "front"); // 月份
        String strDay = spliteString(strMonthDay, "月", "index", "back"); // 日
        String strHour = spliteString(strTime, ":", "index", "front"); // 时
        String strMinute = spliteString(strTime, ":", "index", "back"); // 分
        // The month is turned back into Calendar's 0-based month; seconds and milliseconds keep
        // the current time's values.
        calendar.set(Integer.valueOf(strYear.trim()),
                Integer.valueOf(strMonth.trim()) - 1,
                Integer.valueOf(strDay.trim()),
                Integer.valueOf(strHour.trim()),
                Integer.valueOf(strMinute.trim()));
        return calendar;
    }

    /**
     * indexOfFlag "index" uses the first match, any other value the last; direction "front"
     * returns the text before it, any other value the text after it, skipping one character. A
     * missing pattern gives "". For example, "12:30" split on ":" gives "12" in front and "30"
     * behind.
     */
    public static String spliteString(String srcStr, String pattern,
            String indexOfFlag, String direction) {
        String result = "";
        int loc = -1;
        if (indexOfFlag.equalsIgnoreCase("index")) {
            loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
        } else {
            loc = srcStr.lastIndexOf(pattern); // 最后一个匹配串的位置
        }
        if (direction.equalsIgnoreCase("front")) { // 取得要截取的子字符串
            if (loc != -1) {
                result = srcStr.substring(0, loc);
            }

        } else {
            if (loc != -1) {
                result = srcStr.substring(loc + 1, srcStr.length());
            }

        }
        return result;
    }
    
    public DateChangeListener getOnDateChgedListener() {
        return dateChangeListener;
    }

    public void setOnDateChgedListener(DateChangeListener listener) {
        this.dateChangeListener = listener;
    }
    
    /**
     * Optional: the positive button calls it only when it is set.
     */
    DateChangeListener dateChangeListener;
    public interface DateChangeListener {
        public void onDateChged(String time);
    }
}
