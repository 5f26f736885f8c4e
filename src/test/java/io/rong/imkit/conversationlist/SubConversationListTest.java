/*
 * A Robolectric test of the sub-conversation list screen. It signs a new member in, has the local
 * server send two PRIVATE messages, and routes to the list with a title. It then builds
 * SparklyHeartActivity from the Intent the Application recorded and checks the title and that two
 * rows appear. A second instance, built directly for "group" with no title extra, must show the
 * default title "Conversations" and no rows.
 */
package io.rong.imkit.conversationlist;

import static io.rong.imkit.ChatKit.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.ChatKit;
import io.rong.imkit.utils.SparklyBottleBirthday;
import io.rong.imlib.LocalImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The sub-conversation list: its title, and the gathered type's conversations. */
@RunWith(RobolectricTestRunner.class)
public class SubConversationListTest {

    @Test
    public void showsTheTitleAndTheConversationsOfItsType() {
        ChatKit.newMember("Zoe");
        // This account id is the target of both messages below, one sent under "1001" and one
        // under "1002", which is why the list later expects exactly two rows.
        String zoe = core.UserSession.getInstance().getAccountId();
        ChatKit.connect();
        LocalImServer.get().send("1001", Message.obtain(zoe, Conversation.ConversationType.PRIVATE, TextMessage.obtain("Hello Zoe")));
        LocalImServer.get().send("1002", Message.obtain(zoe, Conversation.ConversationType.PRIVATE, TextMessage.obtain("Hi there")));

        SparklyBottleBirthday.routeToSubConversationListActivity(RuntimeEnvironment.getApplication(), Conversation.ConversationType.PRIVATE, "New matches");
        // The routing call only records a start on the Application, so the Intent is fetched from
        // its shadow and the Activity is built from it by hand, keeping the routed extras as the
        // screen's input.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SparklyHeartActivity list = Robolectric.buildActivity(SparklyHeartActivity.class, intent).setup().get();
        assertEquals("New matches", ChatKit.find(list.getWindow().getDecorView(), TextView.class).getText().toString());
        RecyclerView rows = ChatKit.find(list.getWindow().getDecorView(), RecyclerView.class);
        // Rows load asynchronously, so the count is polled rather than read once, one row per
        // sender.
        await("both conversations", () -> ChatKit.rows(rows).size() == 2);

        // no title: the list's own
        SparklyHeartActivity untitled = Robolectric.buildActivity(SparklyHeartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SparklyHeartActivity.class).putExtra("ConversationType", "group")).setup().get();
        // Without a title extra the screen falls back to its own title.
        assertEquals("Conversations", ChatKit.find(untitled.getWindow().getDecorView(), TextView.class).getText().toString());
        RecyclerView none = ChatKit.find(untitled.getWindow().getDecorView(), RecyclerView.class);
        // An absence cannot be awaited, so the main looper is run dry first; zero rows then means
        // none came, not none yet.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, ChatKit.rows(none).size());
    }
}
