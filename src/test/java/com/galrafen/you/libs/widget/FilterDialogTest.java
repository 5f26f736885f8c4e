/*
 * Builds the discovery filter dialog through SparklyActiviy.createFilterDialog with a SparklyGrid
 * callback. The callback records apply, age-range, premium-range and cancel reports as strings in
 * told; its other methods do nothing. Harness signs a user in and waits on server-driven steps.
 * UserSession's "vip" value decides whether the dialog is locked. With the lock, apply only
 * reports the premium range and leaves the dialog up; without it, the seek bars update their
 * labels and report changes, and apply reports the chosen values. Age thumbs are moved either with
 * setProgress or with synthesized drags.
 */
package com.galrafen.you.libs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.galrafen.you.libs.widget.rangeseekbar.SparklyUpdateBilling;
import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.MmkvStore;
import core.AppInfo;
import core.UserSession;
import testsupport.Harness;

/** The discovery filter: locked for non-premium users; ranges, location check, apply. */
@RunWith(RobolectricTestRunner.class)
public class FilterDialogTest {
    /**
     * Order matters: the assertions compare the whole list.
     */
    private final List<String> told = new ArrayList<>();

    private SparklyActiviy.SparklyGrid grid() {
        return new SparklyActiviy.SparklyGrid() {
            public void applyFilter(int minAge, int maxAge, int distance, boolean defaults) {
                told.add("apply " + minAge + " " + maxAge + " " + distance + " " + defaults);
            }

            public void refreshGrid() {
            }

            public void onCloseRequested() {
            }

            public void onRangeChanged(int minAge, int maxAge) {
                told.add("ages " + minAge + " " + maxAge);
            }

            public void onStepChanged(int step) {
            }

            public void onPremiumUnlocked() {
            }

            public void onCategoryChanged(String category, int minAge, int maxAge, int distance) {
            }

            public void onTagToggled(boolean on, int minAge, int maxAge, int distance) {
            }

            public void onPremiumRangeApplied(int minAge, int maxAge, int distance) {
                told.add("premium " + minAge + " " + maxAge + " " + distance);
            }

            public void onCancelRequested() {
                told.add("cancel");
            }
        };
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void nonPremiumUsersGetThePremiumDialogPremiumUsersFilter() {
        Harness.signIn("15550003301");
        Harness.freshClock();
        // Set to false before the dialog is built, which reads the flag.
        MmkvStore.getInstance().putBoolean("enable_new_premium_page", false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        AlertDialog locked = SparklyActiviy.createFilterDialog(host, grid());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.view_lock).getVisibility());
        assertFalse(((SparklyDimensView) locked.findViewById(R.id.scroll_filter)).isScrollingEnabled());
        // The full default range is shown as 18 to 45+.
        assertEquals("Between 18-45+", text(locked, R.id.tv_age));
        locked.findViewById(R.id.btn_apply).performClick();
        // The locked dialog reports the default range, ages 18 to 45 and distance 100, as a
        // premium request.
        assertEquals(List.of("premium 18 45 100"), told);
        assertTrue(locked.isShowing());
        // The click opens another dialog and sets AppInfo.premiumDialogShowing, while the filter
        // stays up.
        assertNotSame(locked, ShadowDialog.getLatestDialog());
        assertTrue(AppInfo.premiumDialogShowing);

        // Same session, now "vip"; the next dialog is built unlocked.
        UserSession.getInstance().putUserValue("vip", true);
        told.clear();
        AlertDialog filter = SparklyActiviy.createFilterDialog(host, grid());
        assertEquals(View.GONE, filter.findViewById(R.id.view_lock).getVisibility());
        SparklyUpdateBilling ages = filter.findViewById(R.id.sb_age);
        ages.setProgress(25f, false);
        // Moving the lower age thumb to 25 updates the label and reports "ages 25 45".
        assertEquals("Between 25-45+", text(filter, R.id.tv_age));
        // The reset control's tag holds the Boolean false.
        assertEquals(false, filter.findViewById(R.id.iv_reset).getTag());

        // a new distance asks the server whether location is needed: without the permission the
        // location notice shows
        SparklyUpdateBilling distance = filter.findViewById(R.id.sb_distance);
        distance.setProgress(4f, false);
        // Distance step 4 is shown as 40, and apply later reports 40.
        assertEquals("Up to 40", text(filter, R.id.tv_distance));
        // The location check answers asynchronously; its "cancel" report marks the point where the
        // notice is up.
        Harness.await(() -> told.contains("cancel"));
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.findViewById(R.id.iv_image) != null && notice.isShowing());

        filter.findViewById(R.id.btn_apply).performClick();
        assertFalse(filter.isShowing());
        // The final false is the defaults flag, since both ranges were changed.
        assertEquals(List.of("ages 25 45", "cancel", "apply 25 45 40 false"), told);
    }

    @Test
    public void ageThumbsThatMeetAtTheBottomCanBePulledApartAgain() {
        Harness.signIn("15550003302");
        UserSession.getInstance().putUserValue("vip", true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog filter = SparklyActiviy.createFilterDialog(host, grid());
        SparklyUpdateBilling ages = filter.findViewById(R.id.sb_age);
        // A 1000 px wide layout gives the touch x positions a known scale.
        ages.layout(0, 0, 1000, 100);
        // 10 dp in pixels, used as the inset of a thumb centre from the padded edge; at density 1,
        // bottom is the left padding plus 10.
        float thumb = 10 * ages.getResources().getDisplayMetrics().density;
        float bottom = ages.getPaddingLeft() + thumb;

        // the upper thumb pulled all the way down meets the lower one
        drag(ages, 1000 - ages.getPaddingRight() - thumb, 0);
        assertEquals("Between 18-18", text(filter, R.id.tv_age));
        // a drag from there upwards moves the upper thumb, the lower one can go no lower
        drag(ages, bottom, 500);
        // The upper age now rises above 18 while the lower one stays at 18.
        assertNotEquals("Between 18-18", text(filter, R.id.tv_age));
        assertTrue(text(filter, R.id.tv_age).startsWith("Between 18-"));
    }

    /**
     * A press at fromX, one move to toX 10 ms later and a release there 20 ms later, all at y=50,
     * inside the 100 px tall bar.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, toX, 50, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, toX, 50, 0));
    }
}
