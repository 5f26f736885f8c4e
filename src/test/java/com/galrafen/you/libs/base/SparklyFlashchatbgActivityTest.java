/*
 * Drives a bare subclass of the screen base through the two channels it listens to: error codes
 * pushed through MPreloadFling's listeners, and PopupEvents posted on the EventBus. Each test
 * freezes time with Harness.freshClock, names the route it expects with Harness.routeToProbe, and
 * reads the intents the screen starts back with Harness.nextStarted. The system clock moves one
 * second between events so that no event lands at the same moment as the one before. Destroying
 * the screen is expected to remove its error-code listener.
 */
package com.galrafen.you.libs.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galrafen.you.libs.dialog.AnalyticsTracker;
import com.galrafen.you.libs.dialog.CustomScoreDialogFragment;
import com.galrafen.you.libs.http.MPreloadFling;
import com.sparkly.passionwaves.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.util.PreferenceStore;
import core.AppInfo;
import event.PopupEvent;
import testsupport.Harness;

/** The screen base: session-ending error codes and server popups. */
@RunWith(RobolectricTestRunner.class)
public class SparklyFlashchatbgActivityTest {
    /**
     * An empty subclass, so the base can run as a real activity.
     */
    public static class Screen extends SparklyFlashchatbgActivity {
    }

    @Test
    public void errorCodesEndTheSessionOnce() {
        Harness.freshClock();
        Harness.routeToProbe("/main/launch_activity");
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        // setup alone registers the screen as an error-code listener.
        assertTrue(MPreloadFling.INSTANCE.isListenerRegistered(screen));
        // A stored token is needed so that clearing it can be seen.
        PreferenceStore.getInstance().putObject("token", "at-old");

        // Code 10401 starts a screen with kitOut true and clears the token both in preferences and
        // in AppInfo.
        MPreloadFling.INSTANCE.notifyErrorCodeListeners(10401, "", "");
        Intent kitOut = Harness.nextStarted();
        assertTrue(kitOut.getBooleanExtra("kitOut", false));
        assertEquals("", PreferenceStore.getInstance().getString("token", ""));
        assertEquals("", AppInfo.token);
        // a second request failing at the same moment does not restart the login screen
        MPreloadFling.INSTANCE.notifyErrorCodeListeners(10401, "", "");
        assertNull(Harness.nextStarted());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Code 20110 passes its two strings on as the content and email extras, with banned set
        // true.
        MPreloadFling.INSTANCE.notifyErrorCodeListeners(20110, "Banned for spam", "help@example.com");
        Intent banned = Harness.nextStarted();
        assertTrue(banned.getBooleanExtra("banned", false));
        assertEquals("Banned for spam", banned.getStringExtra("content"));
        assertEquals("help@example.com", banned.getStringExtra("email"));

        // a forced update: a notice that cannot be closed; its button signs out too
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Code 20111 with a JSON body shows a notice. With closeable false, the notice cannot be
        // cancelled.
        MPreloadFling.INSTANCE.notifyErrorCodeListeners(20111, JSON.parseObject(
                "{\"closeable\":false,\"title\":\"Update\",\"content\":\"A new version is out\",\"buttons\":[{\"title\":\"Update now\",\"target\":\"app_store\"}]}"));
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version is out", ((TextView) notice.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertFalse(shadowOf(notice).isCancelable());
        notice.findViewById(R.id.tv_got_it).performClick();
        // Reading kitOut with a default of true and getting false shows the extra is present and
        // set to false.
        assertFalse(Harness.nextStarted().getBooleanExtra("kitOut", true));

        controller.destroy();
        // After destroy, the screen is no longer registered.
        assertFalse(MPreloadFling.INSTANCE.isListenerRegistered(screen));
    }

    @Test
    public void serverPopupsShowOrWait() {
        // signIn returns the user's id, which reappears in the reward's tu_id.
        String me = Harness.signIn("15550004401");
        Harness.freshClock();
        Harness.routeToProbe("/main/welfare_activity");
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();

        EventBus.getDefault().post(new PopupEvent("custom", "like_more", null, null));
        // Idling the main looper lets the popup be shown before the fragment lookup. A custom
        // popup is added under the tag "ddd".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("ddd") instanceof AnalyticsTracker);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        EventBus.getDefault().post(new PopupEvent("score", "rate_us", null, "Enjoying PassionWaves?"));
        shadowOf(Looper.getMainLooper()).idle();
        // A score popup is added under the tag "aaa", and the event's fourth argument becomes its
        // content text.
        CustomScoreDialogFragment score = (CustomScoreDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("aaa");
        assertEquals("Enjoying PassionWaves?", ((TextView) score.getDialog().findViewById(R.id.tv_content)).getText().toString());

        // a reward popup fetches its offer, then opens the welfare screen with it
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        EventBus.getDefault().post(new PopupEvent("reward", "welcome", "welcome-" + me, null));
        Intent[] welfare = new Intent[1];
        // The offer is fetched from the backend first, so the test polls. The one-element array
        // lets the lambda keep the intent it found.
        Harness.await(() -> (welfare[0] = Harness.nextStarted()) != null);
        assertEquals("Welcome gift", welfare[0].getStringExtra("title"));
        assertEquals("welcome-" + me, welfare[0].getStringExtra("tu_id"));

        // while a popup must wait, it is kept for later instead
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // A popup posted while popupPaused is set is stored as JSON under push_need_cm, and
        // hasPendingPopup is raised instead of showing it.
        AppInfo.popupPaused = true;
        EventBus.getDefault().post(new PopupEvent("custom", "later", null, null));
        AppInfo.popupPaused = false;
        assertTrue(AppInfo.hasPendingPopup);
        assertEquals("later", JSON.parseObject(PreferenceStore.getInstance().getString("push_need_cm", "")).getString("event"));
        controller.destroy();
    }
}
