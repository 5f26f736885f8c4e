/*
 * Opens SparklyRouteActivity with video extras and listens on the default EventBus for what it
 * posts: SparklyAnimatedBanned for a plain send and SparklyReceivedConnection for a private one. A
 * Chat subscriber is registered before each test and unregistered after it. Files are temp files
 * served through ChatKit.Media content URIs, and video() makes a file of an exact length. The
 * second test walks the duration, size and type limits on both sides and checks which toast each
 * refusal shows.
 */
package io.rong.imkit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import core.AppInfo;
import core.UserSession;
import io.rong.imkit.ChatKit;
import io.rong.imkit.R;
import io.rong.imkit.event.SparklyAnimatedBanned;
import io.rong.imkit.event.SparklyReceivedConnection;

/** The video preview screen, what it sends to the chat and the checks before it does. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewTest {
    /** The events the screen posts for the chat. */
    public static class Chat {
        /**
         * Events in the order the screen posted them; the tests read them by index.
         */
        final List<Object> heard = new ArrayList<>();

        @Subscribe
        public void video(SparklyAnimatedBanned event) {
            heard.add(event);
        }

        @Subscribe
        public void privateVideo(SparklyReceivedConnection event) {
            heard.add(event);
        }
    }

    private final Chat chat = new Chat();

    @Before
    public void listen() {
        EventBus.getDefault().register(chat);
    }

    @After
    public void stop() {
        // Without unregistering, the default bus would keep this test's subscriber and deliver
        // later events into its list.
        EventBus.getDefault().unregister(chat);
    }

    /**
     * time is the clip length in milliseconds (5000 is 5 s); public_url is what a private send of
     * a URL path goes out with.
     */
    private static SparklyRouteActivity preview(String path, long time) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SparklyRouteActivity.class)
                .putExtra("video_path", path).putExtra("time", time).putExtra("needsend", true)
                .putExtra("public_url", "http://localhost/files/public");
        return Robolectric.buildActivity(SparklyRouteActivity.class, intent).setup().get();
    }

    /**
     * setLength gives the file an exact size without writing content; for example 50L * 1024 *
     * 1024 + 1 is one byte over 50 MB.
     */
    private static File video(long bytes) throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }

    @Test
    public void sendsTheVideoToTheChatOrOffersThePrivateTickBehindPremium() throws Exception {
        // A signed-in member is needed: with one, the private tick stays hidden, as the next
        // assertions show.
        ChatKit.newMember("Vera");
        Uri clip = ChatKit.Media.of(video(1000));
        SparklyRouteActivity screen = preview(clip.toString(), 5000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_send).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_check).getVisibility());
        screen.findViewById(R.id.tv_send).performClick();
        assertEquals(1, chat.heard.size());
        assertEquals(clip, ((SparklyAnimatedBanned) chat.heard.get(0)).getPath());
        assertEquals(5000, ((SparklyAnimatedBanned) chat.heard.get(0)).getTime());
        // A successful send finishes the screen.
        assertTrue(screen.isFinishing());

        // an album video (already uploaded) goes out private, by its public URL
        chat.heard.clear();
        SparklyRouteActivity album = preview("http://localhost/files/private", 8000);
        assertEquals(View.GONE, album.findViewById(R.id.ll_check).getVisibility());
        album.findViewById(R.id.tv_send).performClick();
        SparklyReceivedConnection sent = (SparklyReceivedConnection) chat.heard.get(0);
        // The path given was the private URL, but the event carries public_url and is marked as
        // having a URL.
        assertEquals("http://localhost/files/public", sent.getPath().toString());
        assertTrue(sent.isHasUrl());

        // without a signed-in member the private tick shows; ticking it needs premium
        UserSession.getInstance().saveUser(null);
        // The flag is reset first, so the assertion below proves this tap set it.
        AppInfo.premiumDialogShowing = false;
        SparklyRouteActivity signedOut = preview(clip.toString(), 5000);
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.ll_check).getVisibility());
        signedOut.findViewById(R.id.tvCheck).performClick();
        assertTrue(AppInfo.premiumDialogShowing);
    }

    @Test
    public void refusesOtherFilesAndVideosOutsideOneToSixtySecondsOrOverFiftyMegabytes() throws Exception {
        ChatKit.newMember("Walt");
        // Each row holds a URI, a duration in ms and the expected toast; 60001 ms is one past 60 s
        // and gets the same too-large text as the oversized file.
        String[][] cases = {
                {ChatKit.Media.of(video(1000)).toString(), "60001", "File is too large, please choose again."},
                {ChatKit.Media.of(video(1000)).toString(), "999", "Please upload at least 1s"},
                {ChatKit.Media.of(video(50L * 1024 * 1024 + 1)).toString(), "60000", "File is too large, please choose again."},
                {ChatKit.Media.of(File.createTempFile("notes", ".txt")).toString(), "5000", "File type not supported, please choose again."},
        };
        for (String[] c : cases) {
            SparklyRouteActivity screen = preview(c[0], Long.parseLong(c[1]));
            screen.findViewById(R.id.tv_send).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // A refused file leaves the screen open so another can be chosen.
            assertFalse(screen.isFinishing());
        }
        assertTrue(chat.heard.isEmpty());
        // the limits themselves pass: exactly 1 s, 60 s and 50 MB
        SparklyRouteActivity edge = preview(ChatKit.Media.of(video(50L * 1024 * 1024)).toString(), 60000);
        edge.findViewById(R.id.tv_send).performClick();
        assertEquals(1, chat.heard.size());
        // A 10-byte clip of exactly 1000 ms passes the lower bound.
        preview(ChatKit.Media.of(video(10)).toString(), 1000).findViewById(R.id.tv_send).performClick();
        assertEquals(2, chat.heard.size());
    }
}
