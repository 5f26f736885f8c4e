package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.SparklyLonglashes;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.util.ClickGuard;
import backend.BackendServer;
import core.UserSession;

/** What most tests share: the backend stand-in, a signed-in user, waiting, routes. */
public final class Harness {
    public static BackendServer backend;

    public static BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start();
        }
        return backend;
    }

    /**
     * Moves the clock past the last tap and popup the click guards remember: Robolectric restarts
     * the clock for each test, while the guards' times stay from the tests before.
     */
    public static void freshClock() {
        try {
            long latest = 0;
            // every guard's last time (lastClickTime, lastPopupTime, lastMessageTabTime, ...), and the
            // picker library's own double-tap guard
            for (Class<?> guard : new Class<?>[]{ClickGuard.class, com.luck.picture.lib.utils.DoubleUtils.class}) {
                for (Field field : guard.getDeclaredFields()) {
                    if (field.getType() == long.class && field.getName().startsWith("last")) {
                        field.setAccessible(true);
                        latest = Math.max(latest, field.getLong(null));
                    }
                }
            }
            long behind = latest - SystemClock.elapsedRealtime();
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, behind) + 1000));
            freshAnimationClock();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Animations read AnimationUtils' time, which during a frame is the latest it has reported on
     * this thread, a time from the tests before too: a scroll started in a frame would then never
     * end. Read now, outside a frame, it starts again from this test's clock.
     */
    public static void freshAnimationClock() {
        android.view.animation.AnimationUtils.currentAnimationTimeMillis();
    }

    /** Idles the main looper until done (the HTTP answers arrive on it), for at most 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        boolean met = done.getAsBoolean();
        while (!met && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
            met = done.getAsBoolean();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", met);
    }

    /** Signs a new user in by phone; keeps the token and the profile as the app does. */
    public static String signIn(String phone) {
        String id = App.login(phone).getString("user_id");
        UserSession.getInstance().saveUser(new JSONObject().fluentPut("id", id).fluentPut("gender", "male").fluentPut("vip", false));
        return id;
    }

    /**
     * ARouter starts Activities from the Application it was initialised with (the first test's
     * in this JVM): it is pointed at this test's, where they can be seen.
     */
    public static void routeFromThisApp() {
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Routes path to a plain Activity, as the screen there (not in this build yet) would be, so
     * that a navigation to it can be seen.
     */
    public static void routeToProbe(String path) {
        routeFromThisApp();
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put(path,
                RouteMeta.build(RouteType.ACTIVITY, Activity.class, path, path.split("/")[1], null, -1, Integer.MIN_VALUE)));
    }

    /**
     * The next Activity started (null if none): Robolectric keeps it with the Application, or
     * with the current Activity while one is open.
     */
    public static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity current = SparklyLonglashes.getInstance().getActivityStack().getCurrentActivity();
        return intent != null || current == null ? intent : shadowOf(current).getNextStartedActivity();
    }
}
