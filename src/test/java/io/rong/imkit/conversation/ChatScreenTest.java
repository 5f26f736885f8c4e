/*
 * Drives the chat activity end to end under Robolectric, against the in-memory IM server and the
 * local backend. ChatKit helpers create members, sign them in, connect and open chats, and each
 * test then checks two things: the rows on screen and the copies the server stores for the peer.
 * The account id is read from UserSession right after each newMember call, so each call switches
 * the session to the new member, and the last one created acts as the sender. The first test
 * covers text and picture sending, the gate on a peer without a flash chat, and the automatic
 * close on a blocking or missing peer. The second sends private media and then resends it from the
 * album strip.
 */
package io.rong.imkit.conversation;

import static io.rong.imkit.ChatKit.await;
import static io.rong.imkit.ChatKit.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.ChatKit;
import io.rong.imkit.R;
import io.rong.imlib.LocalImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/** The chat screen with a member of the backend stand-in over the in-memory IM. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    /**
     * Runs after each test and closes through ChatKit whatever chats the test left open, so the
     * next test starts without them.
     */
    @org.junit.After
    public void closeChats() {
        io.rong.imkit.ChatKit.closeChats();
    }


    @Test
    public void sendsAndShowsTextAndPicturesAndClosesOnABlockingOrRemovedPeer() throws Exception {
        // newMember returns the phone, which is used later to sign back in as Bella; the account
        // id read from the session is what the IM server and backend take as her id.
        String bellaPhone = ChatKit.newMember("Bella");
        String bella = core.UserSession.getInstance().getAccountId();
        // Adam is created last, so he stays signed in and sends everything in the first half of
        // the test.
        String adamPhone = ChatKit.newMember("Adam");
        String adam = core.UserSession.getInstance().getAccountId();
        // Adam opens a flash chat with Bella on the backend; the later chat with 1001, which has
        // none, shows the input staying gated without it.
        assertEquals("ok", call(true, "v1/flashchats", "id", bella)[0]);
        ChatKit.connect();

        SparklyWimdowNumbersActivity chat = ChatKit.openChat(bella).get();
        View overlay = chat.findViewById(R.id.fl_click);
        // The fl_click overlay covers the input while the chat is not allowed; GONE is the sign
        // that the flash chat was accepted.
        await("the chat to be allowed", () -> overlay.getVisibility() == View.GONE);
        TextView name = chat.findViewById(R.id.tv_msg_name);
        // Polled rather than asserted, since the header is filled only after the screen opens.
        await("the peer's header", () -> "Bella".equals(name.getText().toString()));

        // The input is found by type inside the fragment, and the send Button is searched only
        // among its siblings, so a Button elsewhere on screen cannot be the one clicked.
        EditText input = ChatKit.find(chat.mConversationFragment.getView(), EditText.class);
        input.setText("Hello Bella");
        ChatKit.find((View) input.getParent(), Button.class).performClick();
        // ChatKit.jpeg writes a JPEG file from a name and an ARGB colour; it becomes the single
        // LocalMedia the picker will answer with.
        File picture = ChatKit.jpeg("pic", 0xFF64B5F6);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // the input bar's "+" board: Picture opens the picker, whose pick comes back to the chat
        ChatKit.press(chat.mConversationFragment.getView(), "+");
        testsupport.Harness.freshClock();
        ChatKit.press(chat.mConversationFragment.getView(), "Picture");
        // answerPicker hands the picked list back to the chat as the picker's result, which sends
        // the picture.
        testsupport.App.answerPicker(chat, picked);
        // Bella's reply is put straight into the server from her side, addressed to Adam, so a
        // third message arrives without a second client.
        LocalImServer.get().send(bella, Message.obtain(adam, Conversation.ConversationType.PRIVATE, TextMessage.obtain("Hi Adam")));

        // messages(owner, type, peer) is Bella's stored copy of the conversation; three means the
        // text, the picture and her own reply, in send order.
        await("Bella's copies", () -> LocalImServer.get().messages(bella, Conversation.ConversationType.PRIVATE, adam).size() == 3);
        List<Message> bellas = LocalImServer.get().messages(bella, Conversation.ConversationType.PRIVATE, adam);
        assertEquals("Hello Bella", ((TextMessage) bellas.get(0).getContent()).getContent());
        assertTrue(bellas.get(1).getContent() instanceof ImageMessage);
        RecyclerView list = ChatKit.find(chat.mConversationFragment.getView(), RecyclerView.class);
        // Adam's list shows the same order: his text, his image, then the incoming reply.
        await("three rows", () -> ChatKit.rows(list).size() == 3);
        List<View> rows = ChatKit.rows(list);
        assertEquals("Hello Bella", ChatKit.find(rows.get(0), TextView.class).getText().toString());
        assertTrue(ChatKit.find(rows.get(1), ImageView.class) != null);
        // The reply's text is read as the first child of the row's first FrameLayout, not from the
        // first TextView the search would hit.
        assertEquals("Hi Adam", ((TextView) ChatKit.find(rows.get(2), android.widget.FrameLayout.class).getChildAt(0)).getText().toString());
        chat.finish();

        // no match and no flash chat with Emma: the input stays covered behind the premium gate
        core.AppInfo.premiumDialogShowing = false;
        SparklyWimdowNumbersActivity closed = ChatKit.openChat("1001").get();
        await("the premium gate", () -> core.AppInfo.premiumDialogShowing);
        // The overlay stays VISIBLE, the reverse of the allowed chat above.
        assertEquals(View.VISIBLE, closed.findViewById(R.id.fl_click).getVisibility());
        closed.finish();
        // Any open windows are closed before the session switches to Bella.
        testsupport.App.closeWindows();

        // Bella blocks Adam: his chat with her closes and the conversation goes
        ChatKit.signIn(bellaPhone);
        // The block is made on the backend as Bella, which is why she signs in by her phone first
        // and Adam signs back in afterwards.
        assertEquals("ok", call(true, "v1/blockings", "id", adam)[0]);
        ChatKit.signIn(adamPhone);
        SparklyWimdowNumbersActivity blocked = ChatKit.openChat(bella).get();
        // Nothing closes the activity in the test; it finishes on its own once the block is seen.
        await("the blocked chat to close", blocked::isFinishing);
        // Adam's whole conversation list on the IM server is emptied, including the three earlier
        // messages.
        assertTrue(LocalImServer.get().conversations(adam).isEmpty());

        // a member who is gone: the chat closes
        SparklyWimdowNumbersActivity gone = ChatKit.openChat("no-such-member").get();
        // An id the backend does not know closes the chat the same way as a block.
        await("the chat with a removed member to close", gone::isFinishing);
    }

    /** A private photo and a private video go through the three uploads and the album. */
    @Test
    public void privatePhotoAndVideoAreUploadedThenSentWithTheirPublicCopy() throws Exception {
        // The phone numbers are not kept here, since nobody signs back in.
        ChatKit.newMember("Cora");
        String cora = core.UserSession.getInstance().getAccountId();
        ChatKit.newMember("Dan");
        String dan = core.UserSession.getInstance().getAccountId();
        call(true, "v1/flashchats", "id", cora);
        ChatKit.connect();
        SparklyWimdowNumbersActivity chat = ChatKit.openChat(cora).get();

        // sendPrivateMedia sends a private photo and video from the open chat and returns the
        // local video file, whose path the sent video must carry.
        File video = ChatKit.sendPrivateMedia();

        await("both to reach Cora", () -> LocalImServer.get().messages(cora, Conversation.ConversationType.PRIVATE, dan).size() == 2);
        List<Message> coras = LocalImServer.get().messages(cora, Conversation.ConversationType.PRIVATE, dan);
        for (Message m : coras) {
            android.net.Uri remote = ((io.rong.message.MediaMessageContent) m.getContent()).getMediaUrl();
            // Each media URL points under the backend's files/ path, so the message carries the
            // uploaded copy rather than a local path, and state "1" marks it locked for Cora.
            assertTrue(remote.toString(), remote.toString().startsWith(backend.BackendServer.start().baseUrl() + "files/"));
            assertEquals("1", m.getExpansion().get("state"));
            // the public (blurred) copy is served to anyone
            assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(remote.toString()).openConnection()).getResponseCode());
        }
        // Photo and video are picked by content type, since their send order is not asserted.
        io.rong.imkit.SparklyScaleFactory sentPhoto = (io.rong.imkit.SparklyScaleFactory) coras.stream()
                .filter(m -> m.getContent() instanceof io.rong.imkit.SparklyScaleFactory).findFirst().get().getContent();
        Message sentVideo = coras.stream().filter(m -> m.getContent() instanceof io.rong.imkit.SparklyConfigurationEader).findFirst().get();
        assertTrue(sentPhoto.getRemoteUri() != null);
        // videotime is in milliseconds: 5000 here is the clip that UnlockTest shows as 00:05.
        assertEquals("5000", sentVideo.getExpansion().get("videotime"));
        // localpath keeps the sender's own file; UnlockTest checks that the sender plays from it.
        assertEquals(video.getPath(), sentVideo.getExpansion().get("localpath"));

        // The "+" board's album strip holds them; from it each goes out again as private media
        View body = chat.mConversationFragment.getView();
        ChatKit.press(body, "+");
        // The strip is the RecyclerView inside the RongExtension that the "+" press opened.
        RecyclerView strip = ChatKit.find(ChatKit.find(body, io.rong.imkit.conversation.extension.RongExtension.class), RecyclerView.class);
        // The album fills from the backend with one item for each uploaded media, so two.
        await("Dan's album", () -> strip.getAdapter().getItemCount() == 2);
        List<com.galrafen.you.libs.bean.SparklyParametersBean> album = ((io.rong.imkit.conversation.messgelist.SparklySeal) strip.getAdapter()).getData();
        // The album order is not fixed, so the photo index is derived: 0 if the first item is an
        // image, else 1. The video is then 1 - photo.
        int photo = "image".equals(album.get(0).getMedia_type()) ? 0 : 1;
        // the rotated photo's preview went up upright
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        // Only the image header is decoded, so the stream yields its size without a bitmap; a
        // failed check prints the width x height.
        bounds.inJustDecodeBounds = true;
        try (java.io.InputStream in = new java.net.URL(album.get(photo).getPreview_url()).openStream()) {
            android.graphics.BitmapFactory.decodeStream(in, null, bounds);
        }
        assertTrue(bounds.outWidth + "x" + bounds.outHeight, bounds.outHeight > bounds.outWidth);
        ChatKit.routesStartHere();
        ChatKit.rows(strip).get(photo).performClick();
        // The photo tap starts the viewer through the application context, so its intent comes
        // from the application's shadow; the video tap's intent comes from the chat's shadow.
        Intent viewer = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        android.app.Activity big = org.robolectric.Robolectric.buildActivity(com.norrero.moon.me.BigImageActivity.class, viewer).setup().get();
        ChatKit.press(big.getWindow().getDecorView(), "Send");
        ChatKit.rows(strip).get(1 - photo).performClick();
        Intent player = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        // needsend true makes the player offer tv_send, which is clicked to send the video again.
        assertTrue(player.getBooleanExtra("needsend", false));
        org.robolectric.Robolectric.buildActivity(io.rong.imkit.activity.SparklyRouteActivity.class, player).setup().get()
                .findViewById(R.id.tv_send).performClick();
        for (com.galrafen.you.libs.bean.SparklyParametersBean item : album) {
            // For each album item, Cora must get a locked (state 1) message whose media URL is
            // exactly that item's public URL.
            await("Cora's locked copy of the album's " + item.getMedia_type(), () -> LocalImServer.get()
                    .messages(cora, Conversation.ConversationType.PRIVATE, dan).stream().anyMatch(m -> m.getExpansion() != null && "1".equals(m.getExpansion().get("state"))
                            && item.getPublic_url().equals(String.valueOf(((io.rong.message.MediaMessageContent) m.getContent()).getMediaUrl()))));
        }
        // each went out once
        testsupport.App.awaitTime(() -> LocalImServer.get().messages(cora, Conversation.ConversationType.PRIVATE, dan).size() >= 4);
        // runFor(500) gives a duplicate send time to land before the count is held to exactly
        // four: the two first sends plus one resend per album item.
        testsupport.App.runFor(500);
        assertEquals(4, LocalImServer.get().messages(cora, Conversation.ConversationType.PRIVATE, dan).size());
    }
}
