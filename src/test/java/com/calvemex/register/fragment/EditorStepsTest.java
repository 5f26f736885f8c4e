/*
 * Hosts each profile-editor step alone in an activity, drives it by taps and text, and checks what
 * it reports to the recording hosts in Steps. The height wheel opens on a default picked by gender
 * or on the stored height, and Next stays off until the wheel is touched. Interests stop at ten.
 * The hometown search lists matches and saves the pick to the profile. The location step reports
 * an unsaved address and moves on, whether it is skipped or allowed.
 */
package com.calvemex.register.fragment;

import static com.calvemex.register.fragment.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.libraries.places.api.Places;
import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.PreferenceStore;

import testsupport.Harness;

/**
 * The steps as the profile editors host them (height, interests, hometown,
 * location), and the rules they rest on: the height wheel's feet/inches to cm, the interests'
 * limit.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorStepsTest {

    /**
     * A lone ACTION_MOVE with no DOWN before it counts as touching the wheel here; click then
     * asserts that Next became enabled.
     */
    private static void drag(View wheel) {
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
    }

    @Test
    public void heightWheelTurnsFeetAndInchesIntoCentimetres() {
        Steps.Host editor = new Steps.Host();
        // Male with no stored height (0) opens on 5'9'', shown as 180cm.
        HeightPickerFragment man = new HeightPickerFragment(editor, 0, "male", 0);
        FragmentActivity activity = Steps.host(man);
        TextView next = activity.findViewById(R.id.tv_register_name_next);
        assertEquals("5'9''", ((TextView) activity.findViewById(R.id.tv_tall)).getText().toString());
        assertEquals("180cm", ((TextView) activity.findViewById(R.id.tv_cm)).getText().toString());
        assertFalse(next.isEnabled());
        drag(activity.findViewById(R.id.wheel_date));
        click(next);

        // "other" with no stored height opens on 5'4'' and 165cm; this picker is never confirmed,
        // so it adds nothing to heard.
        activity = Steps.host(new HeightPickerFragment(editor, 0, "other", 0));
        assertEquals("5'4''", ((TextView) activity.findViewById(R.id.tv_tall)).getText().toString());
        assertEquals("165cm", ((TextView) activity.findViewById(R.id.tv_cm)).getText().toString());

        // a stored 170 cm opens on the nearest mark below it, 5'5'' = 168 cm
        activity = Steps.host(new HeightPickerFragment(editor, 0, "female", 170));
        assertEquals("5'5''", ((TextView) activity.findViewById(R.id.tv_tall)).getText().toString());
        drag(activity.findViewById(R.id.wheel_date));
        click(activity.findViewById(R.id.tv_register_name_next));
        // Only the two confirmed pickers report: 180 from the male default and 168 from the female
        // picker opened at 170.
        assertEquals(Arrays.asList("height 180", "height 168"), editor.heard);
    }

    @Test
    public void interestsStopAtTenAndGoToTheEditor() {
        JSONArray cached = new JSONArray();
        for (int i = 0; i < 11; i++) {
            // Eleven interests, each with its own single-bit mask, which is one more than the
            // limit.
            cached.add(new JSONObject().fluentPut("bitmask", 1L << i).fluentPut("name", "Interest " + i).fluentPut("label", "interests"));
        }
        PreferenceStore.getInstance().putObject("register_interests", cached.toJSONString());
        Steps.Host editor = new Steps.Host();
        FragmentActivity activity = Steps.host(new RegisterInterestsFragment(editor, 0, null));
        RecyclerView list = activity.findViewById(R.id.recycler);
        for (int i = 0; i < 11; i++) {
            click(Steps.row(list, i).findViewById(R.id.ll_contain));
        }
        // The eleventh tap is refused with this dialog instead of being selected.
        assertEquals("Supports selecting up to 10 items.", Steps.lastDialogMessage());
        TextView done = activity.findViewById(R.id.tv_register_name_next);
        assertEquals("Done (10)", done.getText().toString());
        click(done);
        // onListSubmit joins the names with commas, so only the first ten appear, followed by the
        // step's own position 0.
        assertEquals(Arrays.asList("options Interest 0,Interest 1,Interest 2,Interest 3,Interest 4,Interest 5,"
                + "Interest 6,Interest 7,Interest 8,Interest 9", "next 0"), editor.heard);
    }

    @Test
    public void hometownIsSearchedPickedAndSaved() throws Exception {
        Harness.signIn("15550006001");
        // the Places key comes with the profile; this step is the first to set Places up, as in a new process
        core.UserSession.getInstance().saveUser(Steps.me());
        // Clears Places' static apiKey by reflection, so a setup left by an earlier test cannot
        // cover for a step that skips it.
        java.lang.reflect.Field key = Places.class.getDeclaredField("apiKey");
        key.setAccessible(true);
        key.set(null, null);
        List<String> steps = new ArrayList<>();
        FragmentActivity activity = Steps.host(new RegisterHometownFragment(position -> steps.add("next " + position), 7));
        EditText city = activity.findViewById(R.id.et_address);
        TextView tips = activity.findViewById(R.id.tv_tips);
        TextView next = activity.findViewById(R.id.tv_next);

        city.setText("   ");
        assertFalse(next.isEnabled());
        city.setText("Zzz");
        Thread.sleep(1200);
        // Zzz matches no place, so the tip shows the empty-address message.
        Harness.await(() -> activity.getString(R.string.address_empty).equals(tips.getText().toString()));
        city.setText("Mel");
        Thread.sleep(1200);
        RecyclerView found = activity.findViewById(R.id.rv_address);
        Harness.await(() -> found.getAdapter().getItemCount() == 1);
        // Tapping the one match reports the position 7 passed to the constructor; the hometown is
        // then awaited on the profile, because it is saved after the tap.
        click(Steps.row(found, 0));
        assertEquals(Arrays.asList("next 7"), steps);
        Harness.await(() -> "Melbourne, VIC, Australia".equals(
                Steps.me().getJSONObject("extra_profile").getString("hometown")));
    }

    @Test
    public void locationIsAskedForOrSkipped() {
        Steps.JsonHost editor = new Steps.JsonHost();
        FragmentActivity activity = Steps.host(new LocationFragment(editor, 8));
        // Skip submits the address attribute as not rewarded, then moves on with position 8.
        click(activity.findViewById(R.id.skip_button));
        assertEquals(Arrays.asList("saved address false", "next 8"), editor.heard);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // allowed, but this host has no location service: the step says so and lets the user on
        click(activity.findViewById(R.id.allow_button));
        // Allowing adds a second pair identical to the skip's, which is checked once both entries
        // have arrived.
        Harness.await(() -> editor.heard.size() == 4);
        assertEquals(Arrays.asList("saved address false", "next 8"), editor.heard.subList(2, 4));
        assertEquals("Failed to obtain location, please check the system location service.", Steps.lastDialogMessage());
    }
}
