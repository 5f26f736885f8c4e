/*
 * Opens the main screen on the chats tab, driven by a local IM server and the test App helper, and
 * checks the conversation list three ways. A delivered text becomes a row that opens the chat. An
 * incoming like puts a row at the top that moves the pager to the likes page. An empty list's
 * message moves the pager to the first page. Members are registered before the screen opens, and
 * tearDown closes the activity controller only when a test got as far as opening it.
 */
package app.conversationlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.norrero.moon.main.SparklyWordActivity;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.rong.imlib.LocalImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import testsupport.App;

/** The chats tab: conversations from the IM, who likes you on top, the empty list. */
@RunWith(RobolectricTestRunner.class)
public class ChatsTabTest {
    /**
     * Set by open and closed in tearDown; it stays null if a test fails before opening the screen.
     */
    private ActivityController<SparklyWordActivity> main;

    @Before
    public void setUp() {
        App.start();
    }

    @After
    public void tearDown() {
        if (main != null) {
            App.close(main);
        }
    }

    /**
     * Keeps the controller in the field so tearDown can close the screen even when a later
     * assertion fails.
     */
    private SparklyWordActivity open() {
        main = App.openMain();
        return main.get();
    }

    @Test
    public void conversationsAreListedAndOpenTheChat() {
        String other = App.member("15550008901", "Nora", "female");
        String me = App.member("15550008902", "Sam", "male");
        SparklyWordActivity screen = open();
        // The tab is selected before the message is sent, so the conversation list is on screen
        // when the message arrives.
        screen.findViewById(R.id.tabMsg).performClick();
        // The first member sends a private text whose target id is the second member's id.
        LocalImServer.get().send(other, Message.obtain(me, Conversation.ConversationType.PRIVATE, TextMessage.obtain("See you at eight")));
        RecyclerView list = screen.findViewById(R.id.rc_conversation_list);
        // Delivery reaches the list asynchronously, so the check is a condition handed to
        // App.awaitTime rather than an immediate assertion.
        App.awaitTime(() -> App.texts(list).contains("See you at eight"));

        // the row opens the chat with that member
        View row = null;
        // Finds the first visible row that contains the text. If none matches, row stays null and
        // the click below fails the test.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (App.texts(list.getChildAt(i)).contains("See you at eight")) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        // Robolectric records the intent the click started instead of launching it, so the chat
        // screen can be checked from the intent alone.
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals("io.rong.imkit.conversation.SparklyWimdowNumbersActivity", chat.getComponent().getClassName());
        // The chat is keyed by the sender's id.
        assertEquals(other, chat.getStringExtra("targetId"));
    }

    @Test
    public void whoLikesYouHeadsTheListAndLeadsToTheLikesTab() {
        App.member("15550008903", "Ivy", "female");
        String me = App.member("15550008904", "Tom", "male");
        // App.as runs the call as the first member, who follows the second one with Match as the
        // source. That follow is what the like row reports.
        App.as("15550008903", () -> App.call(true, "v1/followings", "id", me, "source", "Match"));
        SparklyWordActivity screen = open();
        screen.findViewById(R.id.tabMsg).performClick();
        RecyclerView list = screen.findViewById(R.id.rc_conversation_list);
        // Waits for any conversation row to exist, because the like row is loaded asynchronously.
        App.awaitTime(() -> list.findViewById(io.rong.imkit.R.id.rc_conversation_item) != null);
        assertTrue(App.texts(list), App.texts(list).contains("likes you"));

        list.findViewById(io.rong.imkit.R.id.rc_conversation_item).performClick();
        App.idle();
        ViewPager2 pager = screen.findViewById(R.id.tabPager);
        // Page index 2 is where the like row leads.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void anEmptyListSendsTheUserToMatch() {
        App.member("15550008905", "Al", "male");
        SparklyWordActivity screen = open();
        screen.findViewById(R.id.tabMsg).performClick();
        ViewPager2 pager = screen.findViewById(R.id.tabPager);
        RecyclerView list = screen.findViewById(R.id.rc_conversation_list);
        // The empty-state text shows only once loading finds no conversations, so the test waits
        // for it before tapping.
        App.awaitTime(() -> list.findViewById(io.rong.imkit.R.id.rc_empty_tv) != null);
        list.findViewById(io.rong.imkit.R.id.rc_empty_tv).performClick();
        // Page index 0 is where the empty list sends the user.
        assertEquals(0, pager.getCurrentItem());
    }
}
