package com.norrero.moon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.SparklySystem;
import com.galrafen.you.libs.http.api.DefaultApiObserver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.util.PreferenceStore;
import backend.BackendServer;
import core.AppInfo;
import core.UserSession;

/** Helpers for the screen tests: the backend stand-in, a signed-in member, ARouter starts. */
public final class Screens {
    private static long phone = 15557000000L;

    private Screens() {
    }

    private static BackendServer backend;

    /**
     * The backend stand-in, on a free port of its own (other builds on this machine may hold the
     * default one), and the app pointed at it: the Application, made anew for each test, sets the
     * configured address again.
     */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        SparklySystem.getInstance().setServer(backend.baseUrl());
        return backend;
    }

    /** Runs the main looper until the condition holds (the HTTP answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out; last dialog: " + lastDialogText() + "; last toast: " + lastToast(), condition.getAsBoolean());
    }

    /** One HTTP call made as the app makes it; its data, or the failure as "code message". */
    public static Object call(java.util.function.Consumer<DefaultApiObserver<JSONObject>> request) {
        backend();
        AtomicReference<Object> out = new AtomicReference<>();
        request.accept(new DefaultApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result, String msg) {
                out.set(result == null ? new JSONObject() : result);
            }

            @Override
            protected void onFailure(int code, String msg) {
                out.set(code + " " + msg);
            }
        });
        waitFor(() -> out.get() != null);
        return out.get();
    }

    /** A new member signed in by phone and registered (name Alex, born 1995); the session holds them. */
    public static JSONObject signUp() {
        String number = String.valueOf(phone++);
        call(cb -> ApiClient.post("v1/verifycodes", cb, "phone", number, "purpose", "auth"));
        JSONObject login = (JSONObject) call(cb -> ApiClient.post("v1/auth/phone", cb, "phone", number,
                "code", backend().verificationCode(number)));
        PreferenceStore.getInstance().putObject("token", login.getString("access_token"));
        AppInfo.token = null;
        JSONObject body = new JSONObject().fluentPut("nick_name", "Alex").fluentPut("birthday", "1995-4-20")
                .fluentPut("gender", "male").fluentPut("sexuality", "female");
        JSONObject me = (JSONObject) call(cb -> ApiClient.postByJson("v2/registrations", cb, body.toJSONString()));
        UserSession.getInstance().saveUser(me);
        return me;
    }

    /**
     * ARouter is set up once per process, with the first Application; Robolectric makes a new one
     * for each test, so ARouter is pointed at this test's one; the click guards' clock is moved on.
     */
    public static void useThisApplication() {
        testsupport.Harness.routeFromThisApp();
        testsupport.Harness.freshClock();
    }

    /** Navigates with ARouter as the app does and starts the Activity it asked for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Postcard postcard) {
        backend();
        useThisApplication();
        postcard.navigation();
        return (T) start(started());
    }

    /** The Intent of the Activity started last through the Application (ARouter's navigation()). */
    public static Intent started() {
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no Activity was started", intent);
        return intent;
    }

    private static final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.WeakHashMap<>();
    private static Activity top;

    /** Starts the Activity on top of the one started before, which pauses (and goes, if finished). */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            leaveTop();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            top = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            return top;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void leaveTop() {
        ActivityController<? extends Activity> controller = top == null ? null : controllers.get(top);
        if (controller != null && !top.isDestroyed()) {
            controller.pause();
            if (top.isFinishing()) {
                controller.stop().destroy();
            }
        }
        top = null;
    }

    /** Destroys the screen on top, so that it hears none of the next test's events. */
    public static void closeTop() {
        ActivityController<? extends Activity> controller = top == null ? null : controllers.get(top);
        if (controller != null && !top.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        top = null;
    }

    /** The finished callee goes away and the caller, back on top, gets its result for this request. */
    public static void returnResult(Activity caller, Intent request, Activity callee) {
        int code = shadowOf(callee).getResultCode();
        Intent data = shadowOf(callee).getResultIntent();
        if (top == callee) {
            leaveTop();
        }
        shadowOf(caller).receiveResult(request, code, data);
        controllers.get(caller).resume();
        top = caller;
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, a second after the last one (the app drops taps that follow each other fast). */
    public static void click(View view) {
        testsupport.Harness.freshClock();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the MessageDialog (or other dialog) shown last, or null. */
    public static String lastDialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
