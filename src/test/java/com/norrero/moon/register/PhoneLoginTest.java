/*
 * Drives the phone-code screen against the test backend, reading each real code from the backend.
 * Before every test a TestScheduler replaces RxJava's computation scheduler, so the resend
 * countdown moves only when tick() advances that clock and then idles the app. tearDown closes the
 * started screens, clears the server settings and removes the scheduler hook. The first test goes
 * from the launcher through the number screen to a new account's sign-up. The second signs in an
 * existing member, then binds another number on the same screen.
 */
package com.norrero.moon.register;

import static com.calvemex.register.fragment.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvemex.register.fragment.Steps;
import com.galrafen.you.libs.widget.SparklyMaleView;
import com.norrero.moon.main.SparklyBindOrientationActivity;
import com.norrero.moon.main.SparklyWordActivity;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import app.util.PreferenceStore;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import testsupport.Harness;
import testsupport.App;
import testsupport.StartedScreens;

/** The code screen after the launcher's phone button: a wrong code, a resend, sign-in; binding. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private final StartedScreens screens = new StartedScreens();
    /** The resend countdown's clock (Rx's interval runs on the computation scheduler). */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        StartedScreens.start();
        // Installed before any screen opens, because the handler is applied when the countdown
        // asks for the computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void tearDown() {
        screens.closeAll();
        testsupport.App.forgetServerSettings();
        // The scheduler hook is global to RxJava, so it is removed to keep later tests on real
        // schedulers.
        RxJavaPlugins.reset();
    }

    private void tick(int seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        // Advancing the clock emits the timer ticks; idling then runs the view updates those ticks
        // posted.
        App.idle();
    }

    private static void enter(SparklyLaunchActivity screen, String code) {
        ((SparklyMaleView) screen.findViewById(R.id.mv)).setText(code);
    }

    @Test
    public void aWrongCodeIsRefusedAResentOneSignsInAndSignUpFollows() {
        SparklyBindOrientationActivity launcher = screens.start(new Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), SparklyBindOrientationActivity.class));
        click(launcher.findViewById(R.id.iv_login_check));
        click(launcher.findViewById(R.id.ll_launch_phone_sign));
        SparklyVerticalCodeActivity number = screens.start(Harness.nextStarted());
        // Waits until the number screen has filled in its country flag, which happens after it
        // starts.
        App.awaitTime(() -> ((TextView) number.findViewById(R.id.tv_flag)).length() > 0);
        ((EditText) number.findViewById(R.id.et_phone)).setText("5559100001");
        click(number.findViewById(R.id.tv_next));
        SparklyLaunchActivity screen = screens.start(StartedScreens.awaitStarted());
        // The code screen keeps the typed number with the country calling code 1 in front.
        assertEquals("15559100001", screen.phone);
        TextView next = screen.findViewById(R.id.tv_login_phone_next);
        TextView resend = screen.findViewById(R.id.tv_login_phone_sendcode);
        assertFalse(next.isEnabled());
        // One tick gives the countdown's first emission: the label reads 60s and resend is
        // disabled.
        tick(1);
        assertEquals("60s Resend code", resend.getText().toString());
        assertFalse(resend.isEnabled());

        // a wrong code: the server's reason, the boxes emptied
        String sent = Harness.backend.verificationCode("15559100001");
        // Either candidate differs from the real code, so the entry is always wrong.
        enter(screen, sent.equals("000000") ? "111111" : "000000");
        assertTrue(next.isEnabled());
        click(next);
        // The refusal shows the server's message and empties the boxes, which disables next again.
        App.awaitTime(() -> "The verification code is incorrect or has expired.".equals(Steps.lastDialogMessage()));
        assertEquals(0, ((SparklyMaleView) screen.findViewById(R.id.mv)).length());
        assertFalse(next.isEnabled());

        // the countdown ends, a new code is sent and the countdown starts again
        tick(60);
        assertTrue(resend.isEnabled());
        assertEquals("Resend code", resend.getText().toString());
        click(resend);
        App.awaitTime(() -> "Send successfully".equals(Steps.lastDialogMessage()));
        // The backend now holds a different code for the number, showing the resend requested a
        // new one.
        assertNotEquals(sent, Harness.backend.verificationCode("15559100001"));
        // One tick after the resend shows the countdown has restarted.
        tick(1);
        assertFalse(resend.isEnabled());

        // the code just sent signs in; a new account goes on to sign-up (no location permission: the primer)
        enter(screen, Harness.backend.verificationCode("15559100001"));
        click(next);
        App.awaitTime(screen::isFinishing);
        // A new account is sent on to the location primer, because no location permission is
        // granted here. Afterwards login_type holds 3 and a token is stored.
        assertEquals(SparklyGreenLowerActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
        assertEquals("3", PreferenceStore.getInstance().getString("login_type", ""));
        assertFalse(PreferenceStore.getInstance().getString("token", "").isEmpty());
        // the number screen closes on the sign-in
        assertTrue(number.isFinishing());
    }

    @Test
    public void aMemberGoesToTheMainScreenAndABindingCodeBindsTheNumber() {
        App.member("15559100002", "Kim", "female");
        // The member exists and a code is requested on the server first, so the test opens the
        // code screen directly without the launcher.
        App.call(true, "v1/verifycodes", "phone", "15559100002", "purpose", "auth");
        Intent login = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SparklyLaunchActivity.class)
                .putExtra("phone", "15559100002").putExtra("type", "auth");
        SparklyLaunchActivity screen = screens.start(login);
        enter(screen, Harness.backend.verificationCode("15559100002"));
        click(screen.findViewById(R.id.tv_login_phone_next));
        App.awaitTime(screen::isFinishing);
        assertEquals(SparklyWordActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());

        // binding: the signed-in member adds a number; no sign-in link on this screen
        String other = "15559100003";
        App.call(true, "v1/verifycodes", "phone", other, "purpose", "authbind");
        // A copy of the sign-in intent with another number and the authbind type opens the screen
        // in binding mode.
        SparklyLaunchActivity bind = screens.start(new Intent(login).putExtra("phone", other).putExtra("type", "authbind"));
        assertEquals(View.GONE, bind.findViewById(R.id.tv_signin).getVisibility());
        enter(bind, Harness.backend.verificationCode(other));
        click(bind.findViewById(R.id.tv_login_phone_next));
        App.awaitTime(bind::isFinishing);
        // The server's bind record now holds the new number.
        assertEquals(other, App.call(false, "v1/authbind").getJSONObject("phone").getString("phone_number"));
    }
}
