/*
 * Checks how private photo and video rows behave by the unlock state kept in the message
 * expansion, and what a tap does in each state. Depending on the state, a tap opens the premium
 * dialog, unlocks against the server, starts a countdown or opens a pack dialog. Messages come
 * either from a real send through the uploads (samSendsRitaPrivateMedia) or straight into the
 * in-memory server with a chosen expansion (privately). Results are read both on screen and from
 * the server's stored copies via messageByUid, since an unlock or expiry rewrites the expansion of
 * the stored message on both sides.
 */
package io.rong.imkit.conversation.messgelist;

import static io.rong.imkit.ChatKit.await;
import static io.rong.imkit.ChatKit.call;
import static io.rong.imkit.ChatKit.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;
import io.rong.imkit.ChatKit;
import io.rong.imkit.R;
import io.rong.imkit.SparklyConfigurationEader;
import io.rong.imkit.SparklyScaleFactory;
import io.rong.imkit.conversation.SparklyWimdowNumbersActivity;
import io.rong.imkit.widget.OneTimePaymentDialog;
import io.rong.imlib.LocalImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import payment.BillingManager;

/** Private photos and videos, locked until unlocked against the server, and their gates. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    /**
     * Runs after each test and closes through ChatKit whatever chats the test left open.
     */
    @After
    public void closeChats() {
        io.rong.imkit.ChatKit.closeChats();
    }

    /** Sam sends Rita a private photo and video through the uploads; Rita is signed in after. */
    private static String[] samSendsRitaPrivateMedia() throws Exception {
        ChatKit.freshTaps();
        // Rita is created before Sam, so Sam is the signed-in sender.
        String rita = ChatKit.newMember("Rita");
        String ritaId = core.UserSession.getInstance().getAccountId();
        String sam = ChatKit.newMember("Sam");
        String samId = core.UserSession.getInstance().getAccountId();
        // Without this flash chat, Sam's chat with Rita would stay gated.
        call(true, "v1/flashchats", "id", ritaId);
        ChatKit.connect();
        SparklyWimdowNumbersActivity chat = ChatKit.openChat(ritaId).get();
        File video = ChatKit.sendPrivateMedia();
        // Both messages must be stored on Rita's side before the chat closes and the session
        // switches.
        await("both sent", () -> LocalImServer.get().messages(ritaId, Conversation.ConversationType.PRIVATE, samId).size() == 2);
        chat.finish();
        ChatKit.signIn(rita);
        ChatKit.connect();
        // Layout the tests index by: [0] Rita's id, [1] Sam's id, [2] the local video path, [3]
        // Sam's phone for signing back in.
        return new String[]{ritaId, samId, video.getPath(), sam};
    }

    /** Rita's locked photo: premium first (its dialog opens); as a premium member she unlocks it. */
    @Test
    public void privatePhotoUnlocksWithPremium() throws Exception {
        String[] ids = samSendsRitaPrivateMedia();
        ChatKit.routesStartHere();
        // Rita opens her chat with Sam.
        SparklyWimdowNumbersActivity chat = ChatKit.openChat(ids[1]).get();
        BillingManager.getInstance().initialize(chat, null);
        // row returns the first message row that holds rl_pic, which is the photo.
        View photo = row(ChatKit.messageList(chat), R.id.rl_pic);
        // Locked: the shadow cover is shown and the eye is hidden.
        assertEquals(View.VISIBLE, photo.findViewById(R.id.shadowview).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.iv_msg_eye).getVisibility());

        // Cleared so the await below sees only the dialog raised by this tap.
        core.AppInfo.premiumDialogShowing = false;
        ChatKit.tap(photo, R.id.rl_pic);
        await("the premium dialog", () -> core.AppInfo.premiumDialogShowing);
        ShadowDialog.getLatestDialog().dismiss();
        Message locked = LocalImServer.get().messages(ids[0], Conversation.ConversationType.PRIVATE, ids[1]).stream()
                .filter(m -> m.getContent() instanceof SparklyScaleFactory).findFirst().get();
        // The refused tap leaves the server copy at state 1.
        assertEquals("1", locked.getExpansion().get("state"));

        // premium unlocks it: the photo opens (with Rita's token) and counts down its day
        testsupport.App.premium();
        ChatKit.freshTaps();
        ChatKit.tap(photo, R.id.rl_pic);
        // The unlock rewrites state to 2 on the server copy, found again by its UId.
        await("the unlock", () -> "2".equals(LocalImServer.get().messageByUid(ids[0], locked.getUId()).getExpansion().get("state")));
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.norrero.moon.me.BigImageActivity", viewer.getComponent().getClassName());
        // The viewer's link carries a token because the photo is on the backend host; a link on
        // another host gets none, as checked further below.
        assertTrue(viewer.getStringExtra("urls").contains("?token"));
        // The countdown shown is capped at 1:00:00 even though the unlock lasts longer.
        await("the countdown", () -> "1:00:00".equals(((TextView) row(ChatKit.messageList(chat), R.id.rl_pic).findViewById(R.id.tv_time)).getText().toString()));
        View open = row(ChatKit.messageList(chat), R.id.rl_pic);
        assertEquals(View.VISIBLE, open.findViewById(R.id.iv_msg_eye).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.shadowview).getVisibility());
    }

    /** Rita's locked video needs premium; Sam plays his own video from his phone. */
    @Test
    public void privateVideoNeedsPremiumAndPlaysForItsSender() throws Exception {
        String[] ids = samSendsRitaPrivateMedia();
        SparklyWimdowNumbersActivity chat = ChatKit.openChat(ids[1]).get();
        View video = row(ChatKit.messageList(chat), R.id.rl_video);
        // videotime 5000 ms is shown as 00:05.
        assertEquals("00:05", ((TextView) video.findViewById(R.id.tv_video_time)).getText().toString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.shadowview).getVisibility());
        core.AppInfo.premiumDialogShowing = false;
        ChatKit.tap(video, R.id.rl_video);
        await("the premium dialog", () -> core.AppInfo.premiumDialogShowing);
        ShadowDialog.getLatestDialog().dismiss();
        chat.finish();

        // Signs in as Sam by his phone (ids[3]) and opens his chat with Rita (ids[0]).
        ChatKit.signIn(ids[3]);
        ChatKit.connect();
        ChatKit.freshTaps();
        SparklyWimdowNumbersActivity sams = ChatKit.openChat(ids[0]).get();
        ChatKit.tap(row(ChatKit.messageList(sams), R.id.rl_video), R.id.rl_video);
        Intent played = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(io.rong.imkit.activity.SparklyRouteActivity.class.getName(), played.getComponent().getClassName());
        // The sender's tap plays from his own local file, the path sendPrivateMedia returned,
        // flagged by LocalPath, and no premium check is made.
        assertEquals(ids[2], played.getStringExtra("video_path"));
        assertTrue(played.getBooleanExtra("LocalPath", false));
    }

    /** A private photo or video from peer to me, its remote copy and expansion as given. */
    private static Message privately(String peer, String me, io.rong.imlib.model.MessageContent content, String... expansion) {
        // Unlike MessageRowsTest.from, it always attaches an expansion, even an empty one; pairs
        // must come in an even count.
        HashMap<String, String> keys = new HashMap<>();
        for (int i = 0; i < expansion.length; i += 2) {
            keys.put(expansion[i], expansion[i + 1]);
        }
        Message m = Message.obtain(me, Conversation.ConversationType.PRIVATE, content);
        m.setCanIncludeExpansion(true);
        m.setExpansion(keys);
        return LocalImServer.get().send(peer, m);
    }

    /**
     * A photo whose remote copy is a seeded file on the backend, so its row has a real image to
     * load.
     */
    private static SparklyScaleFactory photo() {
        SparklyScaleFactory photo = SparklyScaleFactory.obtain();
        photo.setRemoteUri(Uri.parse(BackendServer.start().baseUrl() + "files/seed-1001-1"));
        return photo;
    }

    /** A countdown text "mm:ss" in seconds. */
    private static int seconds(TextView time) {
        // Only the first two fields are read, as minutes and seconds: "01:25" gives 85. It is used
        // only on countdowns under an hour.
        String[] parts = time.getText().toString().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** States: 1 locked, 2 open with a countdown (shown up to an hour) that ends in 3, 3 expired. */
    @Test
    public void unlockStateDecidesTheRowAndItsCountdownEndsIt() throws Exception {
        ChatKit.newMember("Tess");
        String tess = core.UserSession.getInstance().getAccountId();
        ChatKit.newMember("Ugo");
        String ugo = core.UserSession.getInstance().getAccountId();
        call(true, "v1/flashchats", "id", tess);
        ChatKit.connect();
        // Expiry times in the expansion are absolute seconds, compared against this clock.
        long now = app.util.TimeUtils.currentTimeSeconds();
        // Five rows follow: locked, open with 90 s left and an off-host realimageurl, open but 5 s
        // past, expired, and a video with two hours left.
        privately(tess, ugo, photo(), "state", "1");
        Message counting = privately(tess, ugo, photo(), "state", "2", "times", String.valueOf(now + 90), "realimageurl", "http://elsewhere.invalid/p");
        Message over = privately(tess, ugo, photo(), "state", "2", "times", String.valueOf(now - 5));
        privately(tess, ugo, photo(), "state", "3");
        SparklyConfigurationEader clip = SparklyConfigurationEader.obtain();
        clip.setRemoteUri(photo().getRemoteUri());
        privately(tess, ugo, clip, "state", "2", "times", String.valueOf(now + 7200), "videotime", "5000");
        SparklyWimdowNumbersActivity chat = ChatKit.openChat(tess).get();

        // an unlock found already over when shown is marked expired (on both sides)
        await("the rows", () -> ChatKit.rows(ChatKit.messageList(chat)).size() == 5);
        // The lapsed unlock is rewritten to 3 in Ugo's copy once shown, and in Tess's copy too.
        await("the lapsed unlock to expire", () -> "3".equals(LocalImServer.get().messageByUid(ugo, over.getUId()).getExpansion().get("state")));
        assertEquals("3", LocalImServer.get().messageByUid(tess, over.getUId()).getExpansion().get("state"));
        List<View> rows = ChatKit.rows(ChatKit.messageList(chat));
        View locked = rows.get(0), open = rows.get(1);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.shadowview).getVisibility());
        // A locked row hides the countdown block.
        assertEquals(View.GONE, locked.findViewById(R.id.ll_private_time).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.shadowview).getVisibility());
        assertEquals(View.VISIBLE, open.findViewById(R.id.iv_msg_eye).getVisibility());
        TextView left = open.findViewById(R.id.tv_time);
        int shown = seconds(left);
        // The bound is 61 to 90, since time has passed between reading now and drawing the row.
        assertTrue(left.getText().toString(), shown > 60 && shown <= 90);
        // Advancing the main looper one second ticks the countdown by exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown - 1, seconds(left));
        rows = ChatKit.rows(ChatKit.messageList(chat));
        // Rows 2 and 3, the lapsed unlock and the one stored as expired, both show ll_over in
        // place of the picture.
        for (View expired : new View[]{rows.get(2), rows.get(3)}) {
            assertEquals(View.VISIBLE, expired.findViewById(R.id.ll_over).getVisibility());
            assertEquals(View.GONE, expired.findViewById(R.id.rl_pic).getVisibility());
        }
        // The video's 7200 s left are shown capped at 1:00:00.
        assertEquals("1:00:00", ((TextView) rows.get(4).findViewById(R.id.tv_time)).getText().toString());

        // an open photo whose link is on another host opens without the viewer's token
        ChatKit.routesStartHere();
        ChatKit.freshTaps();
        ChatKit.tap(ChatKit.rows(ChatKit.messageList(chat)).get(1), R.id.rl_pic);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.norrero.moon.me.BigImageActivity", viewer.getComponent().getClassName());
        // The link ends right at the closing quote, so no token query was appended.
        assertTrue(viewer.getStringExtra("urls"), viewer.getStringExtra("urls").contains("elsewhere.invalid/p\""));

        // the countdown's end expires the photo
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        await("the countdown to expire the photo", () -> "3".equals(LocalImServer.get().messageByUid(ugo, counting.getUId()).getExpansion().get("state")));
        await("the row to show it", () -> ChatKit.rows(ChatKit.messageList(chat)).get(1).findViewById(R.id.ll_over).getVisibility() == View.VISIBLE);
    }

    /** A premium member with no unlocks left: 30200/30300 open the photo/video pack, the other kind's code shows the server's message. */
    @Test
    public void packCodesOpenTheirPacks() throws Exception {
        ChatKit.newMember("Vic");
        String vic = core.UserSession.getInstance().getAccountId();
        ChatKit.newMember("Wes");
        String wes = core.UserSession.getInstance().getAccountId();
        call(true, "v1/flashchats", "id", vic);
        ChatKit.connect();
        // One locked photo and one locked video, so each tap reaches an unlock request.
        privately(vic, wes, photo(), "state", "1");
        SparklyConfigurationEader clip = SparklyConfigurationEader.obtain();
        clip.setRemoteUri(photo().getRemoteUri());
        privately(vic, wes, clip, "state", "1", "videotime", "5000");
        SparklyWimdowNumbersActivity chat = ChatKit.openChat(vic).get();
        await("the rows", () -> ChatKit.rows(ChatKit.messageList(chat)).size() == 2);

        // A one-element array, so the handler lambda reads the current case's code.
        int[] code = {0};
        // A loopback server on a free port (0) answers every path. The unlock path fails with
        // code[0] and the message "Refused <code>", and any other request succeeds with empty
        // data.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean unlock = exchange.getRequestURI().getPath().endsWith("messages/unlock");
            byte[] body = (unlock ? "{\"success\":false,\"code\":" + code[0] + ",\"message\":\"Refused " + code[0] + "\"}"
                    : "{\"success\":true,\"code\":0,\"data\":{}}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        com.galrafen.you.libs.http.SparklySystem.getInstance().setServer("http://localhost:" + server.getAddress().getPort() + "/");
        try {
            // Each case gives the row to tap, the code the server returns, and the expected
            // outcome: a pack dialog title, or the toast text. 30200 opens the photo pack only
            // from a photo and 30300 the video pack only from a video; a mismatched code shows the
            // server's message.
            Object[][] cases = {
                    {R.id.rl_pic, 30200, "Unlock secret photo"}, {R.id.rl_pic, 30300, "Refused 30300"},
                    {R.id.rl_video, 30300, "Unlock secret video"}, {R.id.rl_video, 30200, "Refused 30200"},
            };
            ChatKit.freshTaps();
            for (Object[] c : cases) {
                code[0] = (Integer) c[1];
                // The latest dialog is kept so the await can tell a new dialog from one already
                // shown.
                android.app.Dialog before = ShadowDialog.getLatestDialog();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                ChatKit.tap(row(ChatKit.messageList(chat), (Integer) c[0]), (Integer) c[0]);
                if (((String) c[2]).startsWith("Unlock")) {
                    await("a pack dialog for " + c[1], () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof OneTimePaymentDialog);
                    assertEquals(c[2], ((OneTimePaymentDialog) ShadowDialog.getLatestDialog()).mOneTimePaymentBinding.tvTitle.getText().toString());
                    ShadowDialog.getLatestDialog().dismiss();
                } else {
                    await("the server's message for " + c[1], () -> c[2].equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
                }
            }
        } finally {
            // Stopped in finally so the port is released even when a case fails.
            server.stop(0);
        }
    }
}
