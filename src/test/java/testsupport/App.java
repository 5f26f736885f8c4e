package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.ApiObserver;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.util.PreferenceStore;
import core.AppInfo;
import core.UserSession;

/** What the app tests share besides Harness: signed-up members, plain backend calls, screens and windows. */
public final class App {
    private App() {
    }

    /**
     * Before each test: the backend stand-in (the app asked at its address), a clock past the
     * click guards, ARouter starting screens from this test's Application.
     */
    public static void start() {
        Harness.backend();
        com.galrafen.you.libs.http.SparklySystem.getInstance().setServer(Harness.backend.baseUrl());
        Harness.freshClock();
        Harness.routeFromThisApp();
    }

    /**
     * The launcher as a new user meets it (no sign-in stored), closed once it has stored the
     * server's settings (v1/system_configs). Returns the address of the server's pages.
     */
    public static String launch() {
        start();
        PreferenceStore.getInstance().putObject("token", "");
        app.util.MmkvStore.getInstance().remove("terms_url");
        org.robolectric.android.controller.ActivityController<com.norrero.moon.main.SparklyBindOrientationActivity> launcher =
                org.robolectric.Robolectric.buildActivity(com.norrero.moon.main.SparklyBindOrientationActivity.class).setup();
        awaitTime(() -> !app.util.MmkvStore.getInstance().getString("terms_url", "").isEmpty());
        launcher.pause().stop().destroy();
        return Harness.backend.baseUrl() + "pages/";
    }

    /**
     * After a test that ran the launcher: the server's new-premium-page flag it stored outlives
     * the test (MMKV) and would change the premium gate of the tests after it. A launcher's
     * answer still on its way lands first.
     */
    public static void forgetServerSettings() {
        runFor(300);
        app.util.MmkvStore.getInstance().remove("enable_new_premium_page");
    }

    /** The picker or camera that host started for request 909 answers it with these media, as PictureSelector does. */
    public static void answerPicker(android.app.Activity host, java.util.ArrayList<? extends android.os.Parcelable> media) {
        org.robolectric.shadows.ShadowActivity screen = shadowOf(host);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = screen.getNextStartedActivityForResult();
        while (request.requestCode != 909) {
            request = screen.getNextStartedActivityForResult();
        }
        screen.receiveResult(request.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().putParcelableArrayListExtra("extra_result_media", media));
    }

    /** Runs the main looper, its clock moving on, for this much real time (answers on their way come in). */
    public static void runFor(long millis) {
        long until = System.currentTimeMillis() + millis;
        awaitTime(() -> System.currentTimeMillis() > until);
    }

    /** Runs the main looper, its clock moving on, until done (answers and delayed work), 15 s at most. */
    public static void awaitTime(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
        idle();
    }

    /** What view draws of its own (its background aside): "shape" for each filled shape, and its texts. */
    public static java.util.List<String> drawn(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, view.getWidth()),
                Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float x, float y, float radius, android.graphics.Paint paint) {
                out.add("shape");
            }

            @Override
            public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, android.graphics.Paint paint) {
                out.add("shape");
            }

            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                out.add(text);
            }
        });
        return out;
    }

    /** Every text shown under view, joined with "|". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The backend's answer to one request through the app's HTTP layer: data, or null and the code. */
    public static JSONObject call(boolean post, String path, Object... keyAndValue) {
        AtomicReference<Object[]> result = new AtomicReference<>();
        ApiObserver<JSONObject> callback = new ApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String message) {
                result.set(new Object[]{data});
            }

            @Override
            protected void onFailure(int code, String message) {
                result.set(new Object[]{new JSONObject().fluentPut("failed", code)});
            }
        };
        if (post) {
            ApiClient.post(path, callback, keyAndValue);
        } else {
            ApiClient.get(path, callback, keyAndValue);
        }
        Harness.await(() -> result.get() != null);
        return (JSONObject) result.get()[0];
    }

    /** A DELETE through the app's HTTP layer, waited for. */
    public static void delete(String path) {
        AtomicReference<Boolean> done = new AtomicReference<>();
        ApiClient.delete(path, new ApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String message) {
                done.set(true);
            }

            @Override
            protected void onFailure(int code, String message) {
                done.set(false);
            }
        });
        Harness.await(() -> done.get() != null);
    }

    /**
     * A member who finished sign-up (activated), signed in on this device: tokens stored as the app
     * stores them, the profile in the session. Returns the member's id.
     */
    public static String member(String phone, String name, String gender) {
        JSONObject login = login(phone);
        PreferenceStore.getInstance().putObject("fresh_token", login.getString("refresh_token"));
        JSONObject me = call(true, "v1/registrations", "nick_name", name, "birthday", "1995-3-7",
                "gender", gender, "sexuality", "male".equals(gender) ? "female" : "male");
        UserSession.getInstance().saveUser(call(false, "v1/me"));
        return me.getString("id");
    }

    /** The signed-in member buys a month of premium (an order paid with a token the store gave). */
    public static void premium() {
        String order = call(true, "v2/orders", "product_id", "premium_monthly").getJSONObject("order").getString("id");
        call(true, "v2/orders/paid", "order_id", order, "purchase_token", Harness.backend.issuePurchaseToken(order));
        UserSession.getInstance().saveUser(call(false, "v1/me"));
    }

    /**
     * Signs in by phone code as the app does (code sent, then checked): the access token stored
     * for the next requests. Returns the server's answer (tokens, user id).
     */
    public static JSONObject login(String phone) {
        Harness.backend();
        Harness.freshAnimationClock();
        call(true, "v1/verifycodes", "phone", phone, "purpose", "auth");
        JSONObject login = call(true, "v1/auth/phone", "phone", phone, "code", Harness.backend.verificationCode(phone));
        PreferenceStore.getInstance().putObject("token", login.getString("access_token"));
        AppInfo.token = null;
        return login;
    }

    /** The main screen of the member signed in, once its deck shows a first card. */
    public static org.robolectric.android.controller.ActivityController<com.norrero.moon.main.SparklyWordActivity> openMain() {
        org.robolectric.android.controller.ActivityController<com.norrero.moon.main.SparklyWordActivity> main =
                org.robolectric.Robolectric.buildActivity(com.norrero.moon.main.SparklyWordActivity.class).setup();
        com.norrero.moon.match.widget.flingswipe.SwipeFlingAdapterView deck = main.get().findViewById(com.sparkly.passionwaves.R.id.swipe_view);
        awaitTime(() -> deck.getTopCardListener() != null);
        return main;
    }

    /** Acts as another signed-in member for a moment (e.g. to like someone), then back. */
    public static void as(String phone, Runnable action) {
        String token = PreferenceStore.getInstance().getString("token", "");
        login(phone);
        try {
            action.run();
        } finally {
            PreferenceStore.getInstance().putObject("token", token);
            AppInfo.token = null;
        }
    }

    /**
     * Closes a screen once the answers it is waiting for have come back (a second of real time),
     * so that none lands on a gone screen during the next test.
     */
    public static void close(org.robolectric.android.controller.ActivityController<?> screen) {
        runFor(1000);
        screen.pause().stop().destroy();
        closeWindows();
    }

    /** The Activity the intent names, built and resumed (the caller keeps it to close it). */
    public static org.robolectric.android.controller.ActivityController<? extends android.app.Activity> build(android.content.Intent intent) {
        try {
            Class<? extends android.app.Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class);
            return org.robolectric.Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Destroys the screens not yet gone, the last opened first, and forgets them all. */
    public static void destroyAll(java.util.List<? extends org.robolectric.android.controller.ActivityController<?>> screens) {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
        screens.clear();
    }

    /**
     * Takes down the dialogs and popups a test left up: Robolectric keeps their windows between
     * tests, and a countdown still ticking in one makes later tests wait.
     */
    public static void closeWindows() {
        try {
            java.util.List<?> roots = windowList("mViews");
            java.util.List<?> layouts = windowList("mParams");
            Class<?> type = Class.forName("android.view.WindowManagerGlobal");
            Object windows = type.getMethod("getInstance").invoke(null);
            for (int i = 0; i < roots.size(); i++) {
                if (((android.view.WindowManager.LayoutParams) layouts.get(i)).type != android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                    type.getMethod("removeView", View.class, boolean.class).invoke(windows, roots.get(i), true);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** The root views of every window shown now: screens, dialogs and views added to a window manager. */
    public static java.util.List<View> windows() {
        java.util.List<View> roots = new java.util.ArrayList<>();
        for (Object root : windowList("mViews")) {
            roots.add((View) root);
        }
        return roots;
    }

    /** A copy of one of WindowManagerGlobal's lists, kept in step: the roots ("mViews") or their "mParams". */
    private static java.util.List<?> windowList(String name) {
        try {
            Class<?> type = Class.forName("android.view.WindowManagerGlobal");
            java.lang.reflect.Field list = type.getDeclaredField(name);
            list.setAccessible(true);
            return new java.util.ArrayList<>((java.util.List<?>) list.get(type.getMethod("getInstance").invoke(null)));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
