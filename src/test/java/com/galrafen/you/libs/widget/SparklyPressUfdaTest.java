/*
 * Checks the premium offer banner SparklyPressUfda under a controlled RxJava clock: its title and
 * countdown text, what a tap on its card does, and its removal after seven seconds. RxJava's
 * computation scheduler is swapped for a TestScheduler, so timed work runs only when the test
 * triggers or advances it, and the main looper is idled for the UI updates that follow. A tap on a
 * plain Activity only closes the banner. On a FragmentActivity the tap opens the premium dialog.
 */
package com.galrafen.you.libs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.util.MmkvStore;
import core.AppInfo;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

/** The premium offer banner: countdown, tap to the premium dialog, gone after 7 s. */
@RunWith(RobolectricTestRunner.class)
public class SparklyPressUfdaTest {
    /**
     * Every computation-scheduler task the banner schedules lands on this clock and waits for
     * triggerActions or advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();

    @After
    public void realClock() {
        // Restores the real schedulers, since the plugin hook is global and would hold later tests
        // on this clock.
        RxJavaPlugins.reset();
    }

    @Test
    public void bannerCountsDownOpensPremiumAndSlidesAway() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        MmkvStore.getInstance().putBoolean("enable_new_premium_page", false);
        AppInfo.premiumDialogShowing = false;
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        SparklyPressUfda.show(plain, "Premium 30% off", "Only today", 60_000);
        // triggerActions runs only what is due at time zero; idling the main looper then applies
        // the text changes, so a 60_000 ms offer reads 00:59.
        clock.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Premium 30% off", SparklyPressUfda.titleText.getText().toString());
        assertEquals("Offer ends in 00:59", SparklyPressUfda.timerText.getText().toString());
        // a tap over a screen that cannot host the premium dialog only closes the banner
        SparklyPressUfda.card.performClick();
        assertNull(SparklyPressUfda.popupView);
        assertFalse(AppInfo.premiumDialogShowing);

        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SparklyPressUfda.show(screen, "Premium 30% off", "Only today", 60_000);
        // On a FragmentActivity the same tap opens the premium dialog, seen through
        // AppInfo.premiumDialogShowing.
        SparklyPressUfda.card.performClick();
        assertTrue(AppInfo.premiumDialogShowing);

        SparklyPressUfda.show(screen, "Premium 30% off", "Only today", 60_000);
        // Seven seconds on the test clock start the hide, and the extra second of looper time lets
        // the slide-away finish before popupView is checked.
        clock.advanceTimeBy(7, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(SparklyPressUfda.popupView);
    }
}
