/*
 * Fills a private conversation with one message of each custom type, injected into the in-memory
 * IM server through from(). It then opens the receiver's chat and checks the row each provider
 * draws and the activity each tap starts. A second test builds the album strip adapter SparklySeal
 * alone in a bare Activity and feeds it a video and a photo. It checks the length label and the
 * intents for the player and the viewer. Started activities are read back from the application's
 * Robolectric shadow after each tap.
 */
package io.rong.imkit.conversation.messgelist;

import static io.rong.imkit.ChatKit.await;
import static io.rong.imkit.ChatKit.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.bean.SparklyParametersBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import core.AppInfo;
import io.rong.imkit.ChatKit;
import io.rong.imkit.R;
import io.rong.imkit.SparklyBack;
import io.rong.imkit.SparklyFramelSandbox;
import io.rong.imkit.SparklyNearSupporter;
import io.rong.imkit.SparklyPools;
import io.rong.imkit.SparklyTags;
import io.rong.imkit.SparklyThemesOval;
import io.rong.imkit.activity.SparklyRouteActivity;
import io.rong.imkit.conversation.SparklyWimdowNumbersActivity;
import io.rong.imlib.LocalImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

/** The app's message types in a chat, each shown (and tapped) by its own provider. */
@RunWith(RobolectricTestRunner.class)
public class MessageRowsTest {
    /**
     * Runs after each test and closes through ChatKit whatever chats the test left open.
     */
    @org.junit.After
    public void closeChats() {
        io.rong.imkit.ChatKit.closeChats();
    }


    /**
     * Builds a private message addressed to `to` and sends it through the server as `sender`,
     * returning what the server gives back. Expansion comes as key, value pairs, so it needs an
     * even count; an odd count overruns the array at expansion[i + 1]. With no pairs the message
     * gets no expansion at all.
     */
    private static Message from(String sender, String to, io.rong.imlib.model.MessageContent content, String... expansion) {
        Message m = Message.obtain(to, Conversation.ConversationType.PRIVATE, content);
        if (expansion.length > 0) {
            HashMap<String, String> keys = new HashMap<>();
            for (int i = 0; i < expansion.length; i += 2) {
                keys.put(expansion[i], expansion[i + 1]);
            }
            m.setCanIncludeExpansion(true);
            m.setExpansion(keys);
        }
        return LocalImServer.get().send(sender, m);
    }

    /**
     * Gives the UTF-8 bytes that the byte-array constructors of the custom message types take as
     * their JSON.
     */
    private static byte[] json(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Each message type received (private media: see UnlockTest) is stored, listed and shown by its provider. */
    @Test
    public void eachMessageTypeIsShownAndOpenedByItsProvider() throws Exception {
        ChatKit.routesStartHere();
        ChatKit.newMember("Gina");
        String gina = core.UserSession.getInstance().getAccountId();
        ChatKit.newMember("Hugo");
        String hugo = core.UserSession.getInstance().getAccountId();
        call(true, "v1/flashchats", "id", gina);
        ChatKit.connect();
        // One seeded file on the local backend serves every image field below.
        String picture = backend.BackendServer.start().baseUrl() + "files/seed-1001-1";

        // Becomes row 0, the chat request tip.
        from(gina, hugo, SparklyFramelSandbox.SparklyFramelSandbox("hi"));
        SparklyPools video = SparklyPools.obtain(null);
        video.setRemoteUri(android.net.Uri.parse(picture));
        // 65000 ms of videotime is shown as 01:05 in row 1; video_path is what a tap hands the
        // player.
        from(gina, hugo, video, "videotime", "65000", "video_path", "http://localhost/files/v");
        // Row 2: the picture, with realimageurl as the link opened full screen.
        from(gina, hugo, new SparklyTags(json("{\"imageUri\":\"" + picture + "\"}")), "realimageurl", picture);
        // The content field itself holds escaped JSON naming Gina as from_user_id and both avatar
        // URLs; row 3 shows both avatars.
        from(gina, hugo, new SparklyNearSupporter(json("{\"content\":\"{\\\"from_user_id\\\":\\\"" + gina
                + "\\\",\\\"from_user_url\\\":\\\"" + picture + "\\\",\\\"to_user_url\\\":\\\"" + picture + "\\\"}\"}")));
        from(gina, hugo, new SparklyBack(json("{}")));
        // Row 5: a rich card whose title tap opens its URL.
        from(gina, hugo, RichContentMessage.obtain("Our picks", "Five places to go", null, "https://example.com/picks"));
        // Hugo's own flash chat request names whom he may now write to
        io.rong.imkit.SparklyFalse.getInstance().sendMessage(
                from(hugo, gina, SparklyFramelSandbox.SparklyFramelSandbox("hey"), "nickName", "Gina"), null, null, null);
        // Cleared before the chat opens, so the await sees only the dialog raised by the notice.
        AppInfo.premiumDialogShowing = false;
        SparklyWimdowNumbersActivity chat = ChatKit.openChat(gina).get();
        // the message limit notice opens the premium dialog as it arrives
        from(gina, hugo, new SparklyThemesOval(json("{}")));
        await("the premium dialog", () -> AppInfo.premiumDialogShowing);
        // The premium dialog is closed before the rows are read and tapped.
        testsupport.App.closeWindows();

        RecyclerView list = ChatKit.messageList(chat);
        await("all rows", () -> ChatKit.rows(list).size() == 9);
        List<View> rows = ChatKit.rows(list);
        assertEquals("\uD83D\uDC96 You receive a chat request.", ((TextView) rows.get(0).findViewById(R.id.tv_tip)).getText().toString());
        assertEquals("01:05", ((TextView) rows.get(1).findViewById(R.id.tv_video_time)).getText().toString());
        assertNotNull(rows.get(2).findViewById(R.id.rc_shape_image));
        assertNotNull(rows.get(3).findViewById(R.id.iv_left_avatar));
        assertNotNull(rows.get(3).findViewById(R.id.iv_right_avatar));
        assertNotNull(rows.get(4).findViewById(R.id.tv_tip));
        assertEquals("Our picks", ((TextView) rows.get(5).findViewById(R.id.rc_title)).getText().toString());
        TextView mine = rows.get(6).findViewById(R.id.tv_tip_1);
        // The nickName value is shown padded with one space on each side.
        assertEquals(" Gina ", mine.getText().toString());
        assertNotNull(rows.get(8).findViewById(R.id.tv_tip));

        // taps: the video plays, the picture opens full screen (with the viewer's token), the card's link opens
        ChatKit.tap(rows.get(1), R.id.tv_video_time);
        Intent played = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SparklyRouteActivity.class.getName(), played.getComponent().getClassName());
        assertEquals("http://localhost/files/v", played.getStringExtra("video_path"));
        ChatKit.tap(rows.get(2), R.id.rc_shape_image);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.norrero.moon.me.BigImageActivity", viewer.getComponent().getClassName());
        // The urls extra is a JSON array; its first preview_url is the picture URL with the
        // viewer's access token appended as a query.
        String shown = com.alibaba.fastjson.JSON.parseArray(viewer.getStringExtra("urls")).getJSONObject(0).getString("preview_url");
        assertTrue(shown, shown.startsWith(picture + "?token=at-"));
        ChatKit.tap(rows.get(5), R.id.rc_title);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.norrero.moon.main.WebActivity", web.getComponent().getClassName());
        assertEquals("https://example.com/picks", web.getStringExtra("url"));
    }

    /** The album strip: a video's length, and a tap plays the video or opens the picture. */
    @Test
    public void albumStripShowsLengthsAndOpensThePlayerOrTheViewer() throws Exception {
        ChatKit.routesStartHere();
        // A bare Activity hosts the strip, so no chat or server is involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView strip = new RecyclerView(host);
        host.setContentView(strip);
        SparklySeal seal = new SparklySeal(strip);
        // The target id is passed through to the viewer's mTargetId extra when the photo is
        // tapped.
        seal.setmTargetId("1001");
        // An adapter with no data reports a count of one; the rows checked below all come from
        // setData.
        assertEquals(1, seal.getItemCount());
        SparklyParametersBean clip = new SparklyParametersBean();
        clip.setMedia_type("video");
        // The duration is in milliseconds: 65000 gives 01:05 in tv_time, while the photo's tv_time
        // is GONE.
        clip.setDuration(65000);
        clip.setPrivate_url("http://localhost/files/private-clip");
        clip.setPublic_url("http://localhost/files/public-clip");
        SparklyParametersBean photo = new SparklyParametersBean();
        photo.setMedia_type("image");
        photo.setPreview_url("http://localhost/files/photo");
        seal.setData(Arrays.asList(clip, photo));
        List<View> rows = ChatKit.rows(strip);
        TextView length = rows.get(0).findViewById(R.id.tv_time);
        assertEquals("01:05", length.getText().toString());
        assertEquals(View.VISIBLE, length.getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.tv_time).getVisibility());

        rows.get(0).performClick();
        Intent played = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SparklyRouteActivity.class.getName(), played.getComponent().getClassName());
        // A video tap plays the private URL, not the public one, and passes the duration as the
        // long extra "time".
        assertEquals("http://localhost/files/private-clip", played.getStringExtra("video_path"));
        assertEquals(65000, played.getLongExtra("time", 0));
        assertTrue(played.getBooleanExtra("needsend", false));
        rows.get(1).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.norrero.moon.me.BigImageActivity", viewer.getComponent().getClassName());
        assertEquals("1001", viewer.getStringExtra("mTargetId"));
        // currentPosition indexes the urls array, so it must point at the photo's entry for its
        // preview_url to match.
        assertEquals("http://localhost/files/photo", com.alibaba.fastjson.JSON.parseArray(viewer.getStringExtra("urls"))
                .getJSONObject(viewer.getIntExtra("currentPosition", -1)).getString("preview_url"));
        Activity shown = Robolectric.buildActivity(com.norrero.moon.me.BigImageActivity.class, viewer).setup().get();
        // The viewer built from that intent shows a PhotoView.
        assertNotNull(ChatKit.find(shown.getWindow().getDecorView(), uk.co.senab.photoview.PhotoView.class));
    }
}
