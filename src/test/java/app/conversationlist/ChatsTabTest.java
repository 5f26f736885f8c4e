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
import testsupport.Stage8;

/** The chats tab (J50): conversations from the IM, who likes you on top, the empty list. */
@RunWith(RobolectricTestRunner.class)
public class ChatsTabTest {
    private ActivityController<SparklyWordActivity> main;

    @Before
    public void setUp() {
        Stage8.start();
    }

    @After
    public void tearDown() {
        if (main != null) {
            Stage8.close(main);
        }
    }

    private SparklyWordActivity open() {
        main = Stage8.openMain();
        return main.get();
    }

    @Test
    public void conversationsAreListedAndOpenTheChat() {
        String other = Stage8.member("15550008901", "Nora", "female");
        String me = Stage8.member("15550008902", "Sam", "male");
        SparklyWordActivity screen = open();
        screen.findViewById(R.id.tabMsg).performClick();
        LocalImServer.get().send(other, Message.obtain(me, Conversation.ConversationType.PRIVATE, TextMessage.obtain("See you at eight")));
        RecyclerView list = screen.findViewById(R.id.rc_conversation_list);
        Stage8.awaitTime(() -> Stage8.texts(list).contains("See you at eight"));

        // the row opens the chat with that member
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (Stage8.texts(list.getChildAt(i)).contains("See you at eight")) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals("io.rong.imkit.conversation.SparklyWimdowNumbersActivity", chat.getComponent().getClassName());
        assertEquals(other, chat.getStringExtra("targetId"));
    }

    @Test
    public void whoLikesYouHeadsTheListAndLeadsToTheLikesTab() {
        Stage8.member("15550008903", "Ivy", "female");
        String me = Stage8.member("15550008904", "Tom", "male");
        Stage8.as("15550008903", () -> Stage8.call(true, "v1/followings", "id", me, "source", "Match"));
        SparklyWordActivity screen = open();
        screen.findViewById(R.id.tabMsg).performClick();
        RecyclerView list = screen.findViewById(R.id.rc_conversation_list);
        Stage8.awaitTime(() -> list.findViewById(io.rong.imkit.R.id.rc_conversation_item) != null);
        assertTrue(Stage8.texts(list), Stage8.texts(list).contains("likes you"));

        list.findViewById(io.rong.imkit.R.id.rc_conversation_item).performClick();
        Stage8.idle();
        ViewPager2 pager = screen.findViewById(R.id.tabPager);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void anEmptyListSendsTheUserToMatch() {
        Stage8.member("15550008905", "Al", "male");
        SparklyWordActivity screen = open();
        screen.findViewById(R.id.tabMsg).performClick();
        ViewPager2 pager = screen.findViewById(R.id.tabPager);
        RecyclerView list = screen.findViewById(R.id.rc_conversation_list);
        Stage8.awaitTime(() -> list.findViewById(io.rong.imkit.R.id.rc_empty_tv) != null);
        list.findViewById(io.rong.imkit.R.id.rc_empty_tv).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
