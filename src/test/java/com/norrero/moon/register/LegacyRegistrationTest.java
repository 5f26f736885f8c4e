/*
 * Three Robolectric tests over the registration screens: the location primer, the legacy sign-up
 * chain from gender to body features, and the birth-date wheel dialog. route() resolves an ARouter
 * path from a throwaway FragmentActivity and returns the intent it started. build() runs such an
 * intent after checking it names the expected class, which lets the sign-up test walk from screen
 * to screen. started() empties the application's queue of started activities, so each check sees
 * only what one action launched. Dates are computed from today, so the eighteen-year boundary
 * holds on any run.
 */
package com.norrero.moon.register;

import static com.calvemex.register.fragment.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvemex.register.fragment.RegisterPhotosFragment;
import com.calvemex.register.fragment.Steps;
import com.norrero.moon.me.SparklyBothFragment;
import com.sparkly.passionwaves.R;
import com.tbruyelle.rxpermissions3.RxPermissions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util.MmkvStore;

import testsupport.Harness;

/**
 * the location primer before registration, the legacy birth-date step with its age
 * check in the legacy sign-up (gender, birth date, photos, body features), and the date wheel it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyRegistrationTest {
    /** The screens these lead to are not built yet: probes stand in. */
    private static final String PROBE = Activity.class.getName();

    @Before
    public void pointARouterHere() {
        // Runs before each test, since every test reaches its screens through ARouter.
        Harness.routeFromThisApp();
    }

    private static Intent route(String path) {
        // A fresh activity per call means the start lands on its own shadow, so the intent
        // returned is the one this route produced and not an earlier one.
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ARouter.getInstance().build(path).navigation(from);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The screens started since the last call, oldest first (by class, or by action). */
    private static List<String> started() {
        List<String> screens = new ArrayList<>();
        // The queue yields the latest start first, so inserting each one at index 0 puts the
        // oldest first.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Implicit intents such as the settings page have no component, so their action is
            // recorded instead.
            screens.add(0, next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
        }
        return screens;
    }

    @Test
    public void locationPrimerAlwaysGoesOnToRegistration() {
        Harness.backend();
        Harness.routeToProbe("/register/register_contain_activity");
        Intent start = route("/register/nearby_activity");

        // not now: the place is guessed from the IP address
        SparklyGreenLowerActivity primer = Robolectric.buildActivity(SparklyGreenLowerActivity.class, start).setup().get();
        // its animation's place shows a shape
        assertEquals(List.of("shape"), testsupport.App.drawn(primer.findViewById(R.id.pag_view)));
        // The cached county is emptied so the wait below can tell that the IP-based guess wrote a
        // new value.
        MmkvStore.getInstance().putObject("geocoding_location_county", "");
        // Drains the starts made while building the primer, so the next call sees only what the
        // button launched.
        started();
        click(primer.findViewById(R.id.btn_abandon));
        assertEquals(List.of(PROBE), started());
        assertTrue(primer.isFinishing());
        // The guess arrives asynchronously, after the primer has already finished.
        Harness.await(() -> !MmkvStore.getInstance().getString("geocoding_location_county", "").isEmpty());

        // allowed, but no location can be had here: the user is told and goes on
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Rebuilt from the same intent so the new permission state applies from creation.
        primer = Robolectric.buildActivity(SparklyGreenLowerActivity.class, start).setup().get();
        started();
        click(primer.findViewById(R.id.btn_fpn));
        SparklyGreenLowerActivity allowed = primer;
        Harness.await(allowed::isFinishing);
        assertEquals(List.of(PROBE), started());
        // Even with permission granted and no location to be had, registration still starts, after
        // this message.
        assertEquals("Failed to obtain location, please check the system location service.", Steps.lastDialogMessage());

        // denied: registration, then the app's settings page
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        primer = Robolectric.buildActivity(SparklyGreenLowerActivity.class, start).setup().get();
        // Nothing answers the system permission request under Robolectric. The denial is therefore
        // delivered directly to the fragment RxPermissions adds under its tag.
        click(primer.findViewById(R.id.btn_fpn));
        ((RxPermissions.RequestFragment) primer.getSupportFragmentManager().findFragmentByTag("RxPermissions"))
                .onRequestPermissionsResult(42, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        // Runs the work the denial posted, including the two starts checked next.
        Steps.idle();
        List<String> screens = started();
        // Only the last two starts are compared: registration, then this app's settings page, in
        // that order.
        assertEquals(List.of(PROBE, Settings.ACTION_APPLICATION_DETAILS_SETTINGS),
                screens.subList(screens.size() - 2, screens.size()));
        assertTrue(primer.isFinishing());
    }

    /** Today, years back, plus days. */
    private static Calendar bornAgo(int years, int days) {
        // Years are subtracted before days are added. bornAgo(18, 1) is the day after the date
        // eighteen years back, so that person is one day short of 18, while bornAgo(18, 0) turns
        // 18 today.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -years);
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    private static void choose(SparklyBothFragment picker, Calendar day) {
        // Calendar months start at 0, so one is added to give the listener the 1-based month that
        // the wheel itself reports in the last test.
        picker.listener.onDateSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        // The listener's effects on the screen are posted, so they are run before any assertion
        // reads them.
        Steps.idle();
    }

    /** The screen the intent names, built and shown. */
    private static <T extends Activity> T build(Intent intent, Class<T> type) {
        // A wrong screen fails here with its class name, not later as a cast or null-view error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next() {
        // Pops the latest started intent. Each step below calls it right after the action that
        // should start the next screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theLegacySignUpRunsFromGenderThroughAnAdultsBirthDateToTheBodyFeatures() throws Exception {
        Harness.signIn("15550002601");
        RegisterSexSelectActivity genders = build(route("/register/register_sexselect_activity").putExtra("name", "Anna"),
                RegisterSexSelectActivity.class);
        click(genders.findViewById(R.id.iv_sex_1));
        click(genders.findViewById(R.id.iv_sex_5));
        click(genders.findViewById(R.id.tv_next));
        SparklyAmapApearActivity step = build(next(), SparklyAmapApearActivity.class);
        // The step adds its date picker under an empty tag, which is how it is found here.
        SparklyBothFragment picker = (SparklyBothFragment) step.getFragmentManager().findFragmentByTag("");
        TextView next = step.findViewById(R.id.tv_selectage_next);

        // One day short of eighteen leaves next disabled; exactly eighteen today enables it and
        // puts the age in its label.
        choose(picker, bornAgo(18, 1));
        assertFalse(next.isEnabled());
        choose(picker, bornAgo(18, 0));
        assertTrue(next.isEnabled());
        assertEquals("I’m 18 years old", next.getText().toString());

        // back leads to the gender step again, with the name
        click(step.findViewById(R.id.iv_register_close));
        Intent again = next();
        assertEquals(RegisterSexSelectActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("Anna", again.getStringExtra("name"));
        assertTrue(again.getBooleanExtra("comeFromRegister", false));

        // next: the photo step, then the body features with all that was collected
        click(next);
        RegisterPhotoSelectActivity photos = build(next(), RegisterPhotoSelectActivity.class);
        // The upload fragment is the first fragment the photo step holds.
        RegisterPhotosFragment upload = (RegisterPhotosFragment) photos.getSupportFragmentManager().getFragments().get(0);
        // The returned cover values should reach the body-features step unchanged, as the last
        // assertion checks.
        List<String> covers = Steps.shootAndUpload(upload, "anna.jpg");
        // slot 1 shows the shot
        testsupport.App.awaitTime(() -> ((android.widget.ImageView) Steps.row(
                photos.findViewById(R.id.rv_register_photos), 0).findViewById(R.id.iv_photo)).getDrawable() != null);
        assertEquals(1, covers.size());
        assertTrue(photos.findViewById(R.id.tv_selectage_next).isEnabled());
        click(photos.findViewById(R.id.tv_selectage_next));
        Intent features = next();
        assertEquals(SparklyTypeActivity.class.getName(), features.getComponent().getClassName());
        Calendar born = bornAgo(18, 0);
        // The age extra is year-month-day with a 1-based month and no zero padding.
        assertEquals(born.get(Calendar.YEAR) + "-" + (born.get(Calendar.MONTH) + 1) + "-" + born.get(Calendar.DAY_OF_MONTH),
                features.getStringExtra("age"));
        // Gender and sexuality arrive as words, from the two icons picked on the gender step.
        assertEquals(List.of("Anna", "female", "male"), List.of(features.getStringExtra("nick_name"),
                features.getStringExtra("gender"), features.getStringExtra("sexuality")));
        assertEquals(covers, features.getSerializableExtra("covers"));
    }

    /** Turns a wheel by a number of items with a slow drag, as a finger does. */
    private static void turn(View wheel, int items) {
        // step is the drag distance for one item, 44 dp converted to pixels. At density 1, turning
        // 40 items is a 1760-pixel drag.
        float step = 44 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The finger goes down low and moves up by the full distance. The up comes at the same
        // spot seconds later, so no fling velocity carries the wheel past where the drag left it.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 2000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 2000 - items * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 10, 2000 - items * step, 0));
    }

    @Test
    public void dateWheelKnowsMonthLengthsAndTheAgeRange() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> picked = new ArrayList<>();
        SparklyBothFragment.SparklySwitch listener = (y, m, d) -> picked.add(y + "-" + m + "-" + d);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);

        // Each opening is {year, 1-based month, day}: a leap-year February, a common-year
        // February, and a 30-day April.
        int[][] opens = {{2000, 2, 10}, {2001, 2, 10}, {1990, 4, 10}};
        for (int[] open : opens) {
            SparklyBothFragment picker = new SparklyBothFragment(host, open[0], open[1], open[2], listener);
            picker.show(host.getFragmentManager(), "wheel");
            host.getFragmentManager().executePendingTransactions();
            Dialog dialog = picker.getDialog();
            TextView done = dialog.findViewById(R.id.tv_age_done);
            // Until a wheel is turned, done is disabled and drawn in the colour checked here.
            assertFalse(done.isEnabled());
            assertEquals(0xFF3D3D3D, done.getCurrentTextColor());
            // Forty items past day 10 is beyond any month's end, so the day wheel stops at the
            // month's last day: 29, 28 and 30 in turn.
            turn(dialog.findViewById(R.id.wheel_date_picker_day), 40);
            click(done);
        }
        SparklyBothFragment picker = new SparklyBothFragment(host, 1990, 4, 10, listener);
        picker.show(host.getFragmentManager(), "wheel");
        host.getFragmentManager().executePendingTransactions();
        // Two hundred items forward runs past the latest year allowed. The pick stops at thisYear
        // - 18, while month 4 and day 10 stay as opened.
        turn(picker.getDialog().findViewById(R.id.wheel_date_picker_year), 200);
        click(picker.getDialog().findViewById(R.id.tv_age_done));
        assertEquals(List.of("2000-2-29", "2001-2-28", "1990-4-30", (thisYear - 18) + "-4-10"), picked);
        // The done click dismisses the dialog as well, so none is left.
        assertNull(picker.getDialog());
    }
}
