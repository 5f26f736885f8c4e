/*
 * Covers the account screen reached from settings: the logins that are bound, unbinding one, the
 * phone options, logging out and deleting the account. Each test signs a member up, opens
 * settings, taps its account row, then waits for the phone status to fill as the sign that the
 * bindings have loaded. Logout and deletion wipe shared preferences that persist across tests, so
 * setUp snapshots all entries and tearDown writes them back.
 */
package com.norrero.moon.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.norrero.moon.main.SparklyBindOrientationActivity;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.util.PreferenceStore;
import core.AppInfo;
import core.UserSession;
import testsupport.ScreensAndStore;
import testsupport.Harness;
import testsupport.App;

/** My account: the login methods bound, unbinding, the phone; logout and deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {
    private Map<String, ?> prefsBefore;

    @Before
    public void setUp() {
        App.start();
        prefsBefore = PreferenceStore.initPrefs(null).getAll();
    }

    /** Logout and deletion wipe the preferences, which outlive this test: they are put back. */
    @After
    public void tearDown() {
        ScreensAndStore.closeAll();
        testsupport.App.forgetServerSettings();
        // clear() first drops keys the test added. Each saved entry is then rewritten with the
        // setter for its runtime type. Anything other than boolean, long, int or float goes
        // through String.valueOf, so a saved string set comes back as a single string.
        SharedPreferences.Editor editor = PreferenceStore.initPrefs(null).edit().clear();
        for (Map.Entry<String, ?> entry : prefsBefore.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else {
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        // commit writes synchronously, so the next test sees the restored values at once.
        editor.commit();
    }

    /** My account as settings opens it, its bindings loaded. */
    private static SparklySolidActivity openAccount() {
        // startNext returns the activity started by the account row tap.
        SparklyWidthLaunchActivity settings = (SparklyWidthLaunchActivity) ScreensAndStore.start(
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SparklyWidthLaunchActivity.class));
        settings.findViewById(R.id.account_item).performClick();
        SparklySolidActivity account = (SparklySolidActivity) ScreensAndStore.startNext();
        // An empty phone status means the bindings have not loaded yet.
        App.awaitTime(() -> text(account, R.id.tv_phone_status).length() > 0);
        return account;
    }

    private static String text(SparklySolidActivity account, int id) {
        return ((TextView) account.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns all text of the latest dialog, or "" when none is showing, so contains checks
        // fail plainly instead of throwing.
        return dialog != null && dialog.isShowing() ? App.texts(dialog.getWindow().getDecorView()) : "";
    }

    @Test
    public void showsTheBoundLoginsAndUnbindsGoogle() {
        App.member("15550010101", "Rhea", "female");
        App.call(true, "v1/authbind/google_oauth2", "idtoken", "google-rhea");
        // The test expects this stored login type to make the login row show the phone number.
        PreferenceStore.getInstance().putString("login_type", "3");
        SparklySolidActivity account = openAccount();
        assertEquals("15550010101", text(account, R.id.tv_phone_status));
        assertEquals("Connected", text(account, R.id.tv_google_status));
        assertEquals("Verify now", text(account, R.id.tv_facebook_status));
        assertEquals("15550010101", text(account, R.id.tv_login_type));

        // Google: asked first, then unbound
        account.findViewById(R.id.ll_google).performClick();
        assertTrue(dialogText().contains("Unbind your Google account?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        // Waits until the status reverts to the unbound text; the success message is then the
        // latest dialog.
        App.awaitTime(() -> "Verify now".equals(text(account, R.id.tv_google_status)));
        assertTrue(dialogText().contains("Unbound successfully"));

        // Facebook: only with the Facebook app
        account.findViewById(R.id.ll_facebook).performClick();
        assertTrue(dialogText().contains("Please install Facebook first"));

        // the bound phone: its number, and a way to bind another
        Harness.routeToProbe("/register/register_phonenumber_activity");
        account.findViewById(R.id.ll_phone).performClick();
        App.idle();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(App.texts(options.getWindow().getDecorView()).contains("15550010101"));
        options.findViewById(R.id.tv_change_phone).performClick();
        App.idle();
        assertEquals("authbind", Harness.nextStarted().getStringExtra("type"));
    }

    @Test
    public void logoutSignsOutAndGoesBackToTheLauncher() {
        App.member("15550010102", "Sina", "female");
        // Kept so it can be reinstated after logout to prove the server no longer accepts it.
        String token = PreferenceStore.getInstance().getString("token", "");
        SparklySolidActivity account = openAccount();
        account.findViewById(R.id.ll_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        App.idle();

        assertTrue(account.isFinishing());
        Intent launcher = Harness.nextStarted();
        assertEquals(SparklyBindOrientationActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(1, launcher.getIntExtra("logout", 0));
        // Logout clears the token, keeps the device id under sls_udid, sets is_frature and ends
        // the local session.
        assertEquals("", PreferenceStore.getInstance().getString("token", ""));
        assertEquals(AppInfo.udid, PreferenceStore.getInstance().getString("sls_udid", null));
        assertTrue(PreferenceStore.getInstance().getBoolean("is_frature", false));
        assertFalse(UserSession.getInstance().isLoggedIn());
        // the server ended the session
        PreferenceStore.getInstance().putObject("token", token);
        // With the cached token cleared, the next call uses the reinstated old token; it is polled
        // until the response carries a failed key.
        AppInfo.token = null;
        App.awaitTime(() -> App.call(false, "v1/me").containsKey("failed"));
    }

    @Test
    public void deletingTheAccountTakesAReasonAndAConfirmation() {
        String id = App.member("15550010103", "Tara", "female");
        SparklySolidActivity account = openAccount();
        account.findViewById(R.id.ll_delete_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        App.idle();

        // Deletion runs through two framework dialog fragments found by tag. In deleteCommit, next
        // stays disabled until a reason is picked; deleteChoose gives the final choice.
        DialogFragment reasons = (DialogFragment) account.getFragmentManager().findFragmentByTag("deleteCommit");
        TextView next = reasons.getDialog().findViewById(R.id.tv_next);
        assertFalse(next.isEnabled());
        reasons.getDialog().findViewById(R.id.tv_reason_break).performClick();
        next.performClick();
        App.idle();

        // back to the reasons once, then on to delete
        DialogFragment confirm = (DialogFragment) account.getFragmentManager().findFragmentByTag("deleteChoose");
        confirm.getDialog().findViewById(R.id.tv_back).performClick();
        App.idle();
        // Going back rebuilds the reasons dialog, so it is looked up by tag again rather than
        // reused.
        reasons = (DialogFragment) account.getFragmentManager().findFragmentByTag("deleteCommit");
        reasons.getDialog().findViewById(R.id.tv_reason_privacy).performClick();
        reasons.getDialog().findViewById(R.id.tv_next).performClick();
        App.idle();
        confirm = (DialogFragment) account.getFragmentManager().findFragmentByTag("deleteChoose");
        confirm.getDialog().findViewById(R.id.tv_delete).performClick();
        App.awaitTime(account::isFinishing);

        Intent launcher = Harness.nextStarted();
        assertEquals(SparklyBindOrientationActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(1, launcher.getIntExtra("logout", 0));
        assertFalse(UserSession.getInstance().isLoggedIn());
        // the account is gone: the same phone signs up anew
        App.call(true, "v1/verifycodes", "phone", "15550010103", "purpose", "auth");
        JSONObject login = App.call(true, "v1/auth/phone", "phone", "15550010103", "code", Harness.backend.verificationCode("15550010103"));
        assertFalse(login.getBooleanValue("activated"));
        assertNotEquals(id, login.getString("user_id"));
    }
}
