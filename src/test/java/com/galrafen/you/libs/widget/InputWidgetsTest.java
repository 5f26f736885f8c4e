package com.galrafen.you.libs.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import com.galrafen.you.libs.widget.wheel.SparklyEditbg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wheel picker of the height and birth-date steps and the code boxes of phone login. */
@RunWith(RobolectricTestRunner.class)
public class InputWidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Drags the wheel's content up by dy pixels, holding still before letting go (no fling). */
    private static void drag(SparklyEditbg wheel, float dy) {
        MotionEvent[] events = {
            MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 200, 0),
            MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 200 - dy, 0),
            MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 50, 200 - dy, 0),
            MotionEvent.obtain(0, 1050, MotionEvent.ACTION_UP, 50, 200 - dy, 0),
        };
        for (MotionEvent e : events) {
            wheel.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void wheelSelectsByPositionAndReportsADragThatPassesAnItem() {
        SparklyEditbg wheel = new SparklyEditbg(activity);
        List<Integer> selected = new ArrayList<>();
        wheel.setOnWheelChangeListener(new SparklyEditbg.OnWheelChangeListener() {
            @Override public void onWheelScrolled(int offset) {}
            @Override public void onWheelSelected(int position) { selected.add(position); }
            @Override public void onWheelScrollStateChanged(int state) {}
        });
        List<String> days = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10");
        float item = 44 * activity.getResources().getDisplayMetrics().density;

        wheel.setData(days, 2);
        assertEquals(2, wheel.getCurrentItemPosition());
        // less than half an item springs back: no change
        drag(wheel, item * 0.4f);
        assertEquals(2, wheel.getCurrentItemPosition());
        // 1.6 items up settles two items on, and the listener hears it
        drag(wheel, item * 1.6f);
        assertEquals(4, wheel.getCurrentItemPosition());
        // and back down past the first item stops on it
        drag(wheel, -item * 9);
        assertEquals(0, wheel.getCurrentItemPosition());
        assertEquals(Arrays.asList(4, 0), selected);

        // set from code: selects without reporting; out-of-range positions (the height step's
        // index from an odd stored height) land on the nearest end
        wheel.setDataAndSelect(days, 8);
        assertEquals(8, wheel.getCurrentItemPosition());
        wheel.setData(days, 52);
        assertEquals(9, wheel.getCurrentItemPosition());
        // a shorter list (February after a 31-day month) keeps the day on the last one left
        wheel.setData(days.subList(0, 7));
        assertEquals(6, wheel.getCurrentItemPosition());
        assertEquals(Arrays.asList(4, 0), selected);
    }

    @Test
    public void codeInputTakesDigitsUpToItsLengthAndClears() {
        SparklyMaleView code = new SparklyMaleView(activity);
        List<String> seen = new ArrayList<>();
        code.setTextWatcher(seen::add);

        code.setText("12a34567");
        assertEquals("123456", code.getText().toString());
        code.getText().append("8");
        assertEquals("123456", code.getText().toString());
        assertEquals("123456", seen.get(seen.size() - 1));

        code.clearInput();
        assertEquals("", code.getText().toString());
        assertEquals("", seen.get(seen.size() - 1));
    }
}
