package io.rong.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.ApiObserver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import core.UserSession;
import io.rong.imkit.conversation.SparklyWimdowNumbersActivity;
import io.rong.imlib.RongIMClient;

/** The chat tests' steps: members of the backend stand-in, the IM connection, the chat screen. */
public final class ChatKit {
    private static int next = (int) (System.nanoTime() % 100000);

    private ChatKit() {
    }

    /** Idles the main looper until the condition holds (30 s at most: the machine may be busy). */
    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("waited for " + what, done.getAsBoolean());
    }

    /** Calls the backend and waits: {"ok", data} or {code, message}. */
    public static Object[] call(boolean post, String path, Object... params) {
        AtomicReference<Object[]> out = new AtomicReference<>();
        ApiObserver<Object> callback = new ApiObserver<Object>() {
            @Override
            protected void onSuccess(Object data, String message) {
                out.set(new Object[]{"ok", data});
            }

            @Override
            protected void onFailure(int code, String message) {
                out.set(new Object[]{code, message});
            }
        };
        if (post) {
            ApiClient.post(path, callback, params);
        } else {
            ApiClient.get(path, callback, params);
        }
        await(path, () -> out.get() != null);
        return out.get();
    }

    /** Signs in with a phone code and makes that member the current user (token, profile). */
    public static String signIn(String phone) {
        BackendServer backend = BackendServer.start();
        // the app talks to the stand-in wherever it listens (stubs.backend.port)
        com.galrafen.you.libs.http.SparklySystem.getInstance().setServer(backend.baseUrl());
        testsupport.App.login(phone);
        UserSession.getInstance().saveUser((JSONObject) call(false, "v1/me")[1]);
        return UserSession.getInstance().getAccountId();
    }

    /** A new registered member, signed in: its phone. */
    public static String newMember(String name) {
        String phone = "1557" + String.format("%07d", next++);
        signIn(phone);
        Object[] done = call(true, "v2/registrations", "nick_name", name, "birthday", "1995-5-5", "gender", "female", "sexuality", "male");
        assertEquals("ok", done[0]);
        UserSession.getInstance().saveUser((JSONObject) call(false, "v1/me")[1]);
        return phone;
    }

    /** Connects the IM with the current user's token from v1/imtoken. */
    public static void connect() {
        String token = ((JSONObject) call(false, "v1/imtoken")[1]).getString("token");
        AtomicReference<String> connected = new AtomicReference<>();
        SparklyValuate.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                connected.set(userId);
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                connected.set("error " + errorCode);
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
            }
        });
        await("IM connection", () -> connected.get() != null);
        assertEquals(UserSession.getInstance().getAccountId(), connected.get());
    }

    /** Opens the chat with this member as the app does (through the route helper). */
    public static ActivityController<SparklyWimdowNumbersActivity> openChat(String targetId) {
        io.rong.imkit.utils.SparklyBottleBirthday.routeToConversationActivity(RuntimeEnvironment.getApplication(),
                io.rong.imlib.model.Conversation.ConversationType.PRIVATE, targetId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SparklyWimdowNumbersActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SparklyWimdowNumbersActivity> chat = Robolectric.buildActivity(SparklyWimdowNumbersActivity.class, intent).setup();
        opened.add(chat);
        return chat;
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * After each chat test: the chats it opened close (a chat still open would answer the next
     * test's events, with popups), and so do the windows left up.
     */
    public static void closeChats() {
        testsupport.App.destroyAll(opened);
        testsupport.App.closeWindows();
    }

    /** A picker's media store: content://chat-test-media/<n> names a local file (its "_data" column). */
    public static class Media extends android.content.ContentProvider {
        private static final List<String> FILES = new ArrayList<>();

        /** A content URI that the app's getFilePathFromUri resolves to this file. */
        public static android.net.Uri of(java.io.File file) {
            Robolectric.buildContentProvider(Media.class).create("chat-test-media");
            FILES.add(file.getPath());
            return android.net.Uri.parse("content://chat-test-media/" + (FILES.size() - 1));
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{FILES.get(Integer.parseInt(uri.getLastPathSegment()))});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            String name = FILES.get(Integer.parseInt(uri.getLastPathSegment()));
            return name.endsWith(".mp4") ? "video/mp4" : java.net.URLConnection.guessContentTypeFromName(name);
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A small JPEG (or any bytes) file to pick. */
    public static java.io.File jpeg(String name, int color) throws java.io.IOException {
        java.io.File file = java.io.File.createTempFile(name, ".jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(24, 24, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A 1200x800 photo of noise (over 1 MB) whose EXIF says to show it turned a quarter right. */
    public static java.io.File rotatedPhoto() throws java.io.IOException {
        java.io.File file = java.io.File.createTempFile("rotated", ".jpg");
        int[] pixels = new int[1200 * 800];
        java.util.Random noise = new java.util.Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | noise.nextInt(0x1000000);
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(pixels, 1200, 800, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
        }
        android.media.ExifInterface exif = new android.media.ExifInterface(file.getPath());
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, String.valueOf(android.media.ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }

    /**
     * ARouter is set up once per process (ARouter.init), so routes opened without a context start
     * from the Application of the first test; this points them at the current test's Application.
     */
    public static void routesStartHere() throws ReflectiveOperationException {
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /**
     * The tap debounce (ClickGuard) remembers the last tap across tests, while each test's clock
     * starts afresh: forget it, as a newly started app would.
     */
    public static void freshTaps() throws ReflectiveOperationException {
        java.lang.reflect.Field last = app.util.ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** The chat screen's message list (in its conversation fragment). */
    public static RecyclerView messageList(SparklyWimdowNumbersActivity chat) {
        return find(chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView(), RecyclerView.class);
    }

    /** In the open chat, sends a private photo and a 5 s private video as the pickers do; the video file. */
    public static java.io.File sendPrivateMedia() throws java.io.IOException {
        org.greenrobot.eventbus.EventBus.getDefault().post(new media.PhotoPathEvent(rotatedPhoto().getPath(), false));
        java.io.File video = java.io.File.createTempFile("clip", ".mp4");
        java.nio.file.Files.write(video.toPath(), "video bytes".getBytes());
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0,
                android.graphics.Bitmap.createBitmap(24, 24, android.graphics.Bitmap.Config.ARGB_8888));
        org.greenrobot.eventbus.EventBus.getDefault().post(new io.rong.imkit.event.SparklyReceivedConnection(Media.of(video), 5000, false));
        return video;
    }

    /** The laid-out row of a message list whose provider shows this view id. */
    public static View row(RecyclerView list, int id) {
        for (View row : rows(list)) {
            if (row.findViewById(id) != null) {
                return row;
            }
        }
        throw new AssertionError("no row with " + id);
    }

    /** Taps the part of a row that listens (the bubble around a provider's content). */
    public static void tap(View row, int id) {
        View v = row.findViewById(id);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The rows a list shows now, laid out. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** Taps the button under root that shows text. */
    public static void press(View root, String text) {
        if (root instanceof android.widget.Button && text.contentEquals(((android.widget.Button) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                press(((ViewGroup) root).getChildAt(i), text);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of this class under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
