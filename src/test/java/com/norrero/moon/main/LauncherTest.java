package com.norrero.moon.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sparkly.passionwaves.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.util.MmkvStore;
import app.util.PreferenceStore;
import core.AppInfo;
import event.ApiRemindEvent;
import event.BannedEvent;
import event.LoginOutEvent;
import testsupport.Harness;
import testsupport.App;

/**
 * The launcher: sign-in behind the agreement (Google, Facebook), session restore,
 * forced sign-out and ban.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Before
    public void setUp() {
        App.start();
    }

    @After
    public void tearDown() {
        App.forgetServerSettings();
    }

    private static String shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : App.texts(dialog.getWindow().getDecorView());
    }

    /** The sign-in buttons take one tap a second (real time), past the click guards too. */
    private static void settle() {
        testsupport.ScreensAndStore.aSecondLater();
        Harness.freshClock();
    }

    @Test
    public void signInsWaitForTheAgreementAndAnswerAsTheServicesHere() {
        PreferenceStore.getInstance().clear();
        MmkvStore.getInstance().remove("terms_url");
        SparklyBindOrientationActivity login = Robolectric.buildActivity(SparklyBindOrientationActivity.class).setup().get();
        // the Terms link opens the server's page, once the launcher has the server's settings
        App.awaitTime(() -> !MmkvStore.getInstance().getString("terms_url", "").isEmpty());
        login.findViewById(R.id.tv_login_agreement).performClick();
        assertEquals(Harness.backend.baseUrl() + "pages/terms", Harness.nextStarted().getStringExtra("url"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_launch_sign).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_launch_phone_sign).getVisibility());

        // without the agreement ticked, the buttons only shake it
        login.findViewById(R.id.ll_launch_sign).performClick();
        App.awaitTime(() -> true);
        assertNull(ShadowDialog.getLatestDialog());

        login.findViewById(R.id.iv_login_check).performClick();
        settle();
        login.findViewById(R.id.ll_launch_sign).performClick();
        // Google sign-in needs Google Play services, which this host has not
        App.awaitTime(() -> shown().contains("not available"));
        settle();
        login.findViewById(R.id.ll_launch_facebook_sign).performClick();
        // Facebook sign-in needs the Facebook app
        App.awaitTime(() -> shown().contains("Please install Facebook first"));

        // the token Facebook would hand back signs in a new account, which goes on to sign-up
        login.loginWithFacebookToken("fb-token-8301");
        App.awaitTime(login::isFinishing);
        assertEquals(com.norrero.moon.register.SparklyGreenLowerActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
        assertEquals("2", PreferenceStore.getInstance().getString("login_type", ""));
        assertFalse(PreferenceStore.getInstance().getString("token", "").isEmpty());
    }

    @Test
    public void aStoredSessionIsRenewedAndOpensTheMainScreen() {
        String id = App.member("15550008302", "Alex", "male");
        String oldToken = PreferenceStore.getInstance().getString("token", "");
        SparklyBindOrientationActivity launch = Robolectric.buildActivity(SparklyBindOrientationActivity.class).setup().get();
        assertEquals(View.GONE, launch.findViewById(R.id.ll_launch_sign).getVisibility());
        App.awaitTime(launch::isFinishing);
        Intent main = Harness.nextStarted();
        assertEquals(SparklyWordActivity.class.getName(), main.getComponent().getClassName());
        String token = PreferenceStore.getInstance().getString("token", "");
        assertNotEquals(oldToken, token);
        assertEquals(token, AppInfo.token);
        // without location permission the place comes from the IP address
        App.awaitTime(() -> !MmkvStore.getInstance().getString("geocoding_location_county", "").isEmpty());

        // a refresh the server refuses signs out to a fresh login screen
        PreferenceStore.getInstance().putObject("fresh_token", "rt-unknown");
        SparklyBindOrientationActivity refused = Robolectric.buildActivity(SparklyBindOrientationActivity.class).setup().get();
        App.awaitTime(refused::isFinishing);
        Intent again = Harness.nextStarted();
        assertEquals(SparklyBindOrientationActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("", PreferenceStore.getInstance().getString("token", ""));
    }

    @Test
    public void forcedSignOutsAndBansReturnToTheLoginScreen() {
        App.member("15550008303", "Jo", "female");
        ActivityController<SparklyWordActivity> main = App.openMain();
        EventBus.getDefault().post(new BannedEvent("Banned for spam", "help@example.com"));
        Intent banned = Harness.nextStarted();
        assertTrue(banned.getBooleanExtra("banned", false));
        assertEquals("Banned for spam", banned.getStringExtra("content"));
        assertEquals("help@example.com", banned.getStringExtra("email"));
        assertEquals("", PreferenceStore.getInstance().getString("token", ""));

        App.member("15550008304", "Jo", "female");
        Harness.freshClock();
        EventBus.getDefault().post(new ApiRemindEvent());
        assertTrue(Harness.nextStarted().getBooleanExtra("kitOut", false));
        main.pause().stop().destroy();

        // on the login screen itself, a lost session restarts it kicked out, which says so
        ActivityController<SparklyBindOrientationActivity> login = Robolectric.buildActivity(SparklyBindOrientationActivity.class).setup();
        EventBus.getDefault().post(new LoginOutEvent());
        Intent kitOut = Harness.nextStarted();
        assertTrue(kitOut.getBooleanExtra("kitOut", false));
        login.pause().stop().destroy();
        ShadowDialog.reset();
        Robolectric.buildActivity(SparklyBindOrientationActivity.class, kitOut).setup();
        assertTrue(shown().contains(RuntimeEnvironmentText.remindTitle()));
        // asked for twice at start, the notice shows once
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && App.texts(d.getWindow().getDecorView()).contains(RuntimeEnvironmentText.remindTitle())).count());
    }

    /** The kicked-out notice's title, as the app's resources have it. */
    static final class RuntimeEnvironmentText {
        static String remindTitle() {
            return org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.remind_title);
        }
    }
}
