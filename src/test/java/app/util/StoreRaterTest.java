/*
 * Checks that StoreRater's rateApp starts no activity when the Play Store package is missing. Once
 * that package is installed, it starts a VIEW intent aimed at it with a play.google.com link.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** "Rate app" opens the store listing in the Play Store app, and only there. */
@RunWith(RobolectricTestRunner.class)
public class StoreRaterTest {
    private static Intent rate(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        StoreRater.Companion.rateApp(activity);
        // The result is polled: up to 200 rounds 5 ms apart, with the main looper idled each time,
        // about one second in all, and the loop stops as soon as a started activity appears.
        for (int i = 0; i < 200 && shadow.peekNextStartedActivity() == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Taking the intent off the queue leaves it empty for the next call.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void opensTheListingOnlyWhenThePlayStoreIsInstalled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(rate(activity));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
        Intent intent = rate(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.android.vending", intent.getPackage());
        assertEquals("play.google.com", intent.getData().getHost());
    }
}
