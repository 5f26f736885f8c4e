// Stand-in for WheelPicker's DatePicker (com.github.gzuliyujiang.wheelpicker), a date wheel dialog:
// year, month and day wheels (NumberPickers) starting on today, the day wheel following the chosen
// month's length. The app only creates it; its own birthday dialogs do the picking.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;

import java.util.Calendar;

public class DatePicker extends Dialog {
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;

    public DatePicker(Activity activity) {
        super(activity);
        DateEntity today = DateEntity.today();
        yearWheel = wheel(activity, today.getYear() - 100, today.getYear(), today.getYear());
        monthWheel = wheel(activity, 1, 12, today.getMonth());
        dayWheel = wheel(activity, 1, 31, today.getDay());
        NumberPicker.OnValueChangeListener fitDays = (picker, oldVal, newVal) -> fitDays();
        yearWheel.setOnValueChangedListener(fitDays);
        monthWheel.setOnValueChangedListener(fitDays);
        fitDays();
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (NumberPicker w : new NumberPicker[]{yearWheel, monthWheel, dayWheel}) {
            row.addView(w, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(row);
    }

    private static NumberPicker wheel(Activity activity, int min, int max, int value) {
        NumberPicker w = new NumberPicker(activity);
        w.setMinValue(min);
        w.setMaxValue(max);
        w.setValue(value);
        return w;
    }

    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        dayWheel.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
