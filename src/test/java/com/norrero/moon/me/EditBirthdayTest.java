/*
 * Checks the birthday editor opened from the profile editor: it starts from the stored birthday
 * and hands back only an age from 18 to 100. Dates are fed straight to the date wheel's listener,
 * relative to today, so the age limits hold on any run day. The editor's Next button is enabled
 * only for an allowed age, and then finishes with result code 106 and the date as string extras.
 * Passing that result back to the profile editor makes it save and show the new date.
 */
package com.norrero.moon.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

import testsupport.ScreensAndStore;
import testsupport.App;

/** Edit birthday: opened from the profile editor with the birthday, only 18 and over handed back. */
@RunWith(RobolectricTestRunner.class)
public class EditBirthdayTest {

    @Before
    public void setUp() {
        App.start();
    }

    @After
    public void tearDown() {
        // Closes every screen started through the helper so none outlives the test.
        ScreensAndStore.closeAll();
    }

    /**
     * Builds today moved back yearsAgo years and forward daysLater days; e.g. (18, 1) is the day
     * before an 18th birthday. The month is passed 1-based because Calendar counts from 0.
     */
    private static void pick(SparklyBothFragment picker, int yearsAgo, int daysLater) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -yearsAgo);
        day.add(Calendar.DAY_OF_MONTH, daysLater);
        picker.listener.onDateSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void onlyAnAdultBirthdayIsHandedBackToTheProfileEditor() {
        App.member("15550010201", "Uma", "female");
        ARouter.getInstance().build("/me/editdata_activity").navigation();
        // The route fires an intent; startNext builds the screen from it.
        EditDataActivity edit = (EditDataActivity) ScreensAndStore.startNext();
        TextView saved = edit.findViewById(R.id.tv_birthday_value);
        App.awaitTime(() -> saved.getText().length() > 0);
        // The stored birthday is shown as year-month-day without zero padding.
        assertEquals("1995-3-7", saved.getText().toString());

        edit.findViewById(R.id.row_birthday).performClick();
        // The row starts the birthday editor for a result; that same request is used to hand the
        // result back later.
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        SparklyApearActivity editor = (SparklyApearActivity) ScreensAndStore.start(request.intent);
        TextView next = editor.findViewById(R.id.tv_edage_next);
        assertEquals("1995-3-7", ((TextView) editor.findViewById(R.id.tv_edage_birth)).getText().toString());
        // Next is off until a date is picked, even though a birthday is shown.
        assertFalse(next.isEnabled());
        // the date wheel opens by itself, at the birthday given
        SparklyBothFragment picker = (SparklyBothFragment) editor.getFragmentManager().findFragmentByTag("");
        assertEquals(1995, picker.initYear);

        // One day short of 18 keeps Next off and starts the tip's shake animation.
        pick(picker, 18, 1);
        assertFalse("18 tomorrow", next.isEnabled());
        assertTrue("the age tip shakes", editor.findViewById(R.id.tv_edage_tips).getAnimation() != null);
        pick(picker, 101, 0);
        assertFalse("over 100", next.isEnabled());
        // Exactly 18 today is accepted, and the age shows on the Next button.
        pick(picker, 18, 0);
        assertTrue("18 today", next.isEnabled());
        assertEquals("I’m 18 years old", next.getText().toString());

        pick(picker, 30, 0);
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September",
                "October", "November", "December"};
        // The editor shows Month-DD-YYYY with a zero-padded day, e.g. March-05-1994.
        assertEquals(String.format("%s-%02d-%d", months[born.get(Calendar.MONTH)], born.get(Calendar.DAY_OF_MONTH), born.get(Calendar.YEAR)),
                ((TextView) editor.findViewById(R.id.tv_edage_birth)).getText().toString());
        next.performClick();
        assertTrue(editor.isFinishing());
        // 106 is the result code the profile editor accepts for a birthday.
        assertEquals(106, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(String.valueOf(born.get(Calendar.YEAR)), result.getStringExtra("year"));

        // the profile editor saves it
        shadowOf(edit).receiveResult(request.intent, 106, result);
        String expected = born.get(Calendar.YEAR) + "-" + (born.get(Calendar.MONTH) + 1) + "-" + born.get(Calendar.DAY_OF_MONTH);
        App.awaitTime(() -> saved.getText().toString().equals(expected));
    }
}
