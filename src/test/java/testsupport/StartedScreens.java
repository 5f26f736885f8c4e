package testsupport;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Screens started from intents, all closed after each test. */
public final class StartedScreens {
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    /**
     * App.start, then the answers to requests an earlier test's session left in flight (the
     * Application asks for log credentials with the token it finds stored) are let in, and what
     * they set off is cleared: no screens started, no stored session.
     */
    public static void start() {
        App.start();
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            App.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        org.robolectric.Shadows.shadowOf((android.app.Application) org.robolectric.RuntimeEnvironment.getApplication())
                .clearNextStartedActivities();
        app.util.PreferenceStore.getInstance().clear();
        core.AppInfo.token = null;
        Harness.freshClock();
    }

    /** The next Activity started, once one is (the answer that starts it may be on its way). */
    public static Intent awaitStarted() {
        Intent[] started = new Intent[1];
        App.awaitTime(() -> (started[0] = Harness.nextStarted()) != null);
        return started[0];
    }

    /** Starts the Activity the intent names (resumed). */
    public <T extends Activity> T start(Intent intent) {
        ActivityController<? extends Activity> controller = App.build(intent);
        open.add(controller);
        @SuppressWarnings("unchecked")
        T activity = (T) controller.get();
        return activity;
    }

    /** Starts fragment in a plain Activity, as a step is hosted on its own. */
    public androidx.fragment.app.FragmentActivity host(androidx.fragment.app.Fragment fragment) {
        ActivityController<androidx.fragment.app.FragmentActivity> controller =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        open.add(controller);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        App.idle();
        return controller.get();
    }

    /**
     * Closes every screen started here, the last first, and signs out (the stored preferences
     * outlive the test: a session or an offer's end time left there sets off later tests' screens).
     */
    public void closeAll() {
        App.destroyAll(open);
        App.idle();
        app.util.PreferenceStore.getInstance().clear();
        core.AppInfo.token = null;
    }
}
