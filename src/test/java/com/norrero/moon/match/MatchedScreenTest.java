/*
 * Checks that the "It's a match" screen sends a first private message to the match only while
 * connected to the IM. Two members are signed up, the screen is opened for the match by its route,
 * and the in-process IM server is read to see what arrived. The hello button sends a fixed
 * greeting; the message field opens an input dialog whose text is sent instead. Both conversations
 * and the IM login are removed at the end because the server is shared by the process.
 */
package com.norrero.moon.match;

import static com.norrero.moon.Screens.click;
import static com.norrero.moon.Screens.lastDialogText;
import static com.norrero.moon.Screens.open;
import static com.norrero.moon.Screens.signUp;
import static com.norrero.moon.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sparkly.passionwaves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import core.AppInfo;
import io.rong.imlib.LocalImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** "It's a match" sends the first message (hello or typed) to the match, once connected to the IM. */
@RunWith(RobolectricTestRunner.class)
public class MatchedScreenTest {
    /**
     * Runs after the test, even on failure, so no screen or window carries into the next test.
     */
    @org.junit.After
    public void closeWindows() {
        com.norrero.moon.Screens.closeTop();
        testsupport.App.closeWindows();
    }


    /**
     * Returns the text of the newest message in the private conversation that user "to" holds with
     * "from", or null if there is none; it expects that message to be a text message.
     */
    private static String lastText(String to, String from) {
        List<Message> box = LocalImServer.get().messages(to, Conversation.ConversationType.PRIVATE, from);
        return box.isEmpty() ? null : ((TextMessage) box.get(box.size() - 1).getContent()).getContent();
    }

    @Test
    public void sayHelloOrTypeAMessageToTheMatch() {
        String match = signUp().getString("id");
        String me = signUp().getString("id");
        Postcard matched = ARouter.getInstance().build("/match/matched_activity").withString("uid", match)
                .withString("avatar", "").withString("target_avatar", "");
        // Logging out first lets the first tap happen with no IM connection.
        RongIMClient.getInstance().logout();
        SparklySelectedActivity offline = open(matched);
        assertTrue(AppInfo.inMatchedPage);
        click(offline, R.id.iv_match_send);
        assertFalse("not connected: nothing sent, the screen stays", offline.isFinishing());

        // The IM token is "im-" followed by the member's id; idling the main looper lets the
        // connection finish before the next tap.
        RongIMClient.connect("im-" + me, null);
        shadowOf(Looper.getMainLooper()).idle();
        click(offline, R.id.iv_match_send);
        waitFor(offline::isFinishing);
        assertTrue(lastDialogText().contains(offline.getString(R.string.msg_sent_success)));
        // The hello button sends this fixed greeting.
        assertEquals("Hello 👋", lastText(match, me));

        SparklySelectedActivity typed = open(matched);
        // Tapping the message field shows the input dialog under the tag "inputDialog".
        click(typed, R.id.et_match_message);
        InputDialog input = (InputDialog) typed.getSupportFragmentManager().findFragmentByTag("inputDialog");
        // the system can build it again after a rotation or a restore
        assertTrue(typed.getSupportFragmentManager().getFragmentFactory().instantiate(typed.getClassLoader(), InputDialog.class.getName()) instanceof InputDialog);
        ((EditText) input.requireView().findViewById(R.id.et_input_message)).setText("Hi! Coffee this week?");
        click(input.requireView().findViewById(R.id.tv_input_send));
        waitFor(typed::isFinishing);
        assertEquals("Hi! Coffee this week?", lastText(match, me));
        typed.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // The in-memory IM is one per process and keyed by user id, which other tests' backends reuse.
        LocalImServer.get().removeConversation(match, Conversation.ConversationType.PRIVATE, me);
        LocalImServer.get().removeConversation(me, Conversation.ConversationType.PRIVATE, match);
        RongIMClient.getInstance().logout();
    }
}
