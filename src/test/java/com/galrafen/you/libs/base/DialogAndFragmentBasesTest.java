/*
 * Exercises BaseDialog and SparklyEntry through minimal subclasses. LabelDialog supplies a layout
 * and a dim switch and records the show callbacks; CountingEntry gives SparklyEntry a bare view
 * and counts first resumes. The dialog tests build an activity first, because the dialog takes the
 * current activity as its context, and then read the window attributes the base applies on show.
 * The fragment test adds the entry to a FragmentActivity and pauses and resumes the activity to
 * follow the visible flag.
 */
package com.galrafen.you.libs.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** BaseDialog and SparklyEntry as bases for the app's dialogs and fragments. */
@RunWith(RobolectricTestRunner.class)
public class DialogAndFragmentBasesTest {

    /**
     * Appends each hook call to calls in the order the base makes them. dim feeds isDimBehind, so
     * dimming can be switched for each instance.
     */
    static class LabelDialog extends BaseDialog {
        final List<String> calls = new ArrayList<>();
        boolean dim;

        @Override
        protected int getLayoutResId() {
            // The layout only needs a tv_label view, which the first test looks up after show.
            return R.layout.sexselect_privacy_view;
        }

        @Override
        protected boolean isDimBehind() {
            return dim;
        }

        @Override
        protected void onAfterShow() {
            calls.add("after");
        }

        @Override
        protected void onShowChanged(boolean first) {
            calls.add("changed " + first);
        }
    }

    @Test
    public void dialogOpensOnTheCurrentActivityAndSetsUpOnce() {
        // The dialog is built with no context argument yet wraps this activity, so the activity
        // has to exist before the dialog is created.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LabelDialog dialog = new LabelDialog();
        assertSame(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());

        dialog.show();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.tv_label));
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // Width is 85% of the screen, truncated by the int cast. For example, 1080 px gives 918.
        assertEquals((int) (screen * 0.85f), attributes.width);
        assertEquals(Gravity.CENTER, attributes.gravity);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, attributes.height);
        assertEquals(0.6f, attributes.dimAmount, 0f);
        assertEquals(R.style.dialog_animation, attributes.windowAnimations);

        dialog.dismiss();
        // Showing again after dismiss runs onAfterShow only the first time, and onShowChanged
        // reports true on the first show and false on the next.
        dialog.show();
        assertEquals(List.of("after", "changed true", "changed false"), dialog.calls);
    }

    @Test
    public void dialogDimsAndStaysUnfocusableOnlyWhenAsked() {
        // Built only so the dialogs below have a current activity to attach to.
        Robolectric.buildActivity(Activity.class).setup();
        int dimFlags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        LabelDialog plain = new LabelDialog();
        plain.show();
        // Without dimming, FLAG_NOT_FOCUSABLE stays clear. With dimming, both it and
        // FLAG_DIM_BEHIND are set.
        assertEquals(0, plain.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        LabelDialog dimmed = new LabelDialog();
        dimmed.dim = true;
        dimmed.show();
        assertEquals(dimFlags, dimmed.getWindow().getAttributes().flags & dimFlags);
    }

    /**
     * Public and static with a no-argument constructor, which the fragment manager needs to
     * re-create a fragment.
     */
    public static class CountingEntry extends SparklyEntry {
        int firstResumes;

        @Override
        protected View createView() {
            return new View(getContext());
        }

        @Override
        protected void onFirstResume() {
            firstResumes++;
        }
    }

    @Test
    public void fragmentRunsFirstResumeOnceAndTracksVisibility() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CountingEntry entry = new CountingEntry();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, entry).commitNow();
        // Idling the main looper runs the pending lifecycle steps, so the entry is resumed before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // getRootView returns the view that createView made.
        assertSame(entry.getView(), entry.getRootView());
        assertEquals(1, entry.firstResumes);
        assertTrue(entry.visible);

        controller.pause();
        assertFalse(entry.visible);
        controller.resume();
        assertTrue(entry.visible);
        // A pause clears visible and a resume sets it again, but onFirstResume does not run a
        // second time.
        assertEquals(1, entry.firstResumes);
    }
}
