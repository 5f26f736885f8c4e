/*
 * Shows a bottom-anchored, dimmed dialog with year, month and day wheels and reports the chosen
 * date through SparklySwitch when the done view is tapped. onCreateDialog builds the lists and
 * preselects the constructor's initial values. The years run from 100 years before the current
 * year up to 18 years before it, followed by the twelve month names and a day list sized by
 * daysOfMonth for the given month and year. Selecting on the month or year wheel rebuilds the day
 * list to fit that month and leap year, and a selection on any wheel enables the done view.
 * onDoneClick turns the wheel positions back into numbers, calls the listener, then dismisses.
 */
package com.norrero.moon.me;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.galrafen.you.libs.widget.wheel.SparklyEditbg;

import io.rong.imkit.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import app.util.AppUtils;

@Instrumented
public class SparklyBothFragment extends DialogFragment implements TraceFieldInterface {
    SparklyEditbg monthWheel;
    SparklyEditbg yearWheel;
    SparklyEditbg dayWheel;
    TextView doneView;
    ImageView closeView;
    int currentYear;
    /**
     * Position of initYear in yearList; stays 0 when initYear is outside the listed range, which
     * selects the oldest listed year.
     */
    int yearIndex;
    int dayIndex;
    List<String> monthNames = new ArrayList<>();
    List<String> yearList = new ArrayList<>();
    /**
     * Filled in place by daysOfMonth, which clears it and returns this same list object on every
     * call.
     */
    List<String> dayList = new ArrayList<>();
    /**
     * Index 0 is January, so a month wheel position plus one gives the 1-based month used by
     * daysOfMonth and the listener.
     */
    private final String[] MONTHS = new String[]{
            "January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};
    public SparklySwitch listener;
    /**
     * Dialog实例
     */
    private Dialog dialog;
    /**
     * Initial selection; initMonth is 1-based, since the month wheel is preselected at initMonth -
     * 1.
     */
    int initYear;
    int initMonth;
    int initDay;
    Context context;

    /**
     * Receives the picked date with a 1-based month, for example year, 3, 7 for the 7th of March.
     */
    public interface SparklySwitch {
        void onDateSelected(int year, int month, int day);
    }

    /**
     * 点击事件
     *
     * @param v 被单击的View
     */
    private void onDoneClick(View v) {
        // Reports only when both wheel positions are non-negative, both lists are filled and a
        // listener is set.
        if (yearWheel.getCurrentItemPosition() >= 0 && dayWheel.getCurrentItemPosition() >= 0
                && yearList.size() > 0 && dayList.size() > 0 && listener != null) {
            // Skips the callback when a wheel position points past the end of its list.
            if (yearList.size() > yearWheel.getCurrentItemPosition()
                    && dayList.size() > dayWheel.getCurrentItemPosition()) {
                // Year and day are parsed back from their strings, so a day entry of "07" is
                // passed as 7; the month is the wheel position plus one.
                listener.onDateSelected(Integer.parseInt(yearList.get(yearWheel.getCurrentItemPosition()))
                        , monthWheel.getCurrentItemPosition() + 1
                        , Integer.parseInt(dayList.get(dayWheel.getCurrentItemPosition())));
            }
        }
        // Dismisses whether or not the listener was called.
        dismiss();
    }

    public SparklyBothFragment() {
    }

    @SuppressLint("ValidFragment")
    public SparklyBothFragment(Context context,
                               int initYear,
                               int initMonth,
                               int initDay,
                               SparklySwitch listener) {
        this.listener = listener;
        this.context = context;
        this.initYear = initYear;
        this.initMonth = initMonth;
        this.initDay = initDay;
    }

    /**
     * Builds zero-padded day strings for a 1-based month. Months 1, 3, 5, 7, 8, 10 and 12 get 31
     * days and months 4, 6, 9 and 11 get 30. February gets 29 in a leap year and 28 otherwise, and
     * any other month value leaves the list empty.
     */
    private List daysOfMonth(int month, int currentYear) {
        dayList.clear();
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            for (int i = 1; i < 32; i++) {
                // Pads 1 to 9 with a leading zero, giving "01" to "09", so every entry has two
                // characters.
                if (i < 10) {
                    dayList.add("0" + i);
                } else {
                    dayList.add(i + "");
                }
            }
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            for (int i = 1; i < 31; i++) {
                if (i < 10) {
                    dayList.add("0" + i);
                } else {
                    dayList.add(i + "");
                }
            }
        } else if (month == 2) {
            // GregorianCalendar applies the Gregorian rule: divisible by 4, except century years
            // not divisible by 400.
            boolean isLeapYear = new GregorianCalendar().isLeapYear(currentYear);
            if (isLeapYear) {
                for (int i = 1; i < 30; i++) {
                    if (i < 10) {
                        dayList.add("0" + i);
                    } else {
                        dayList.add(i + "");
                    }
                }
            } else {
                for (int i = 1; i < 29; i++) {
                    if (i < 10) {
                        dayList.add("0" + i);
                    } else {
                        dayList.add(i + "");
                    }
                }
            }
        }

        return dayList;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.carouselImplLogin);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = View.inflate(getActivity(), com.sparkly.passionwaves.R.layout.sparkly_selector_oice, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.helpPhotobox;  //设置窗口弹出动画
        Window window = dialog.getWindow();
        //设置弹窗的位置
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog sits at the bottom, spans the full width and dims the screen behind it to
        // half.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.alpha = 1f;
        layoutParams.dimAmount = 0.5f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // FLAG_DIM_BEHIND is what makes dimAmount take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        closeView = dialog.findViewById(R.id.iv_close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        monthWheel = dialog.findViewById(R.id.wheel_date_picker_month);
        yearWheel = dialog.findViewById(R.id.wheel_date_picker_year);
        dayWheel = dialog.findViewById(R.id.wheel_date_picker_day);
        doneView = dialog.findViewById(com.sparkly.passionwaves.R.id.tv_age_done);
        if (doneView != null) {
            doneView.setOnClickListener(v -> onDoneClick(v));
        }

        //设置年月日数据
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        for (int i = 0; i < MONTHS.length; i++) {
            monthNames.add(MONTHS[i]);
        }
        // The upper bound is exclusive, so the list runs from currentYear - 100 through
        // currentYear - 18, oldest first: 83 entries.
        for (int year = currentYear - 100; year < (currentYear - 17); year++) {
            yearList.add(year + "");
        }
        // Compares as strings against initYear; the years are unique, so at most one index
        // matches.
        for (int i = 0; i < yearList.size(); i++) {
            if (yearList.get(i).equals(initYear + "")) {
                yearIndex = i;
            }
        }
        // Matches initDay by numeric value. No match leaves dayIndex at 0.
        for (int i = 0; i < daysOfMonth(initMonth, initYear).size(); i++) {
            if (Integer.parseInt((String) daysOfMonth(initMonth, initYear).get(i)) == initDay) {
                dayIndex = i;
            }
        }
        yearWheel.setDataAndSelect(yearList, yearIndex);
        // Converts the 1-based initMonth into a wheel position.
        monthWheel.setDataAndSelect(monthNames, (initMonth - 1));
        dayWheel.setDataAndSelect(daysOfMonth(initMonth, initYear), dayIndex);
        // The done view starts with this styling and disabled, and the text color depends on
        // AppUtils.isVariantDd.
        doneView.setBackgroundResource(R.drawable.r_chatroom);
        if (AppUtils.isVariantDd()) {
            doneView.setTextColor(Color.parseColor("#7affffff"));
        } else {
            doneView.setTextColor(getResources().getColor(R.color.black_3d));
        }
        // Stays disabled until the user selects something on a wheel, so the untouched initial
        // date cannot be confirmed.
        doneView.setEnabled(false);
        //月份滚轮
        monthWheel.setOnWheelChangeListener(new SparklyEditbg.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int index) {
            }

            @Override
            public void onWheelSelected(int index) {
                doneView.setBackgroundResource(R.drawable.pf_code);
                doneView.setTextColor(Color.parseColor("#ffffff"));
                doneView.setEnabled(true);
                // Rebuilds the days from the newly selected month and the year at the year wheel's
                // current position, so moving to February in a non-leap year leaves 28 entries.
                dayWheel.setData(daysOfMonth(monthWheel.getCurrentItemPosition() + 1, Integer.parseInt(yearList.get(yearWheel.getCurrentItemPosition()))));
            }

            @Override
            public void onWheelScrollStateChanged(int index) {
            }
        });
        //年份滚轮
        yearWheel.setOnWheelChangeListener(new SparklyEditbg.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int index) {
            }

            @Override
            public void onWheelSelected(int index) {
                // A year change matters for February, where it switches the list between 28 and 29
                // days.
                dayWheel.setData(daysOfMonth(monthWheel.getCurrentItemPosition() + 1, Integer.parseInt(yearList.get(yearWheel.getCurrentItemPosition()))));
                doneView.setBackgroundResource(R.drawable.pf_code);
                doneView.setTextColor(Color.parseColor("#ffffff"));
                doneView.setEnabled(true);
            }

            @Override
            public void onWheelScrollStateChanged(int index) {
            }
        });
        //日滚轮
        dayWheel.setOnWheelChangeListener(new SparklyEditbg.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int index) {
            }

            @Override
            public void onWheelSelected(int index) {
                // A day change needs no list rebuild; it only enables the done view.
                doneView.setBackgroundResource(R.drawable.pf_code);
                doneView.setTextColor(Color.parseColor("#ffffff"));
                doneView.setEnabled(true);
            }

            @Override
            public void onWheelScrollStateChanged(int index) {
            }
        });
        return dialog;
    }
}
