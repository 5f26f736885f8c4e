/*
 * Sends one SparklySilent message from sam-65 to rita-65 through the in-process LocalImServer. The
 * recipient's observer should get it decoded, with object name "xapp:offer_remind", while the
 * server keeps nothing for that conversation.
 */
package io.rong.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.LocalImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** The offer-remind message, registered by the Application, reaches its recipient unstored (flag 0). */
@RunWith(RobolectricTestRunner.class)
public class OfferRemindMessageTest {

    @Test
    public void reachesTheRecipientDecodedAndIsNotKept() {
        List<Message> received = new ArrayList<>();
        // Only deliveries to rita-65 are collected, so events for the sender are not counted.
        LocalImServer.Observer observer = new LocalImServer.Observer() {
            @Override
            public void onMessage(String userId, Message message) {
                if ("rita-65".equals(userId)) {
                    received.add(message);
                }
            }
        };
        LocalImServer.get().addObserver(observer);
        // Removing the observer in finally keeps it from staying registered on the server when
        // send throws.
        try {
            LocalImServer.get().send("sam-65", Message.obtain("rita-65", Conversation.ConversationType.PRIVATE,
                    SparklySilent.obtain("Your offer ends in 10 minutes")));
        } finally {
            LocalImServer.get().removeObserver(observer);
        }
        assertEquals(1, received.size());
        assertEquals("Your offer ends in 10 minutes", ((SparklySilent) received.get(0).getContent()).getContent());
        assertEquals("xapp:offer_remind", received.get(0).getObjectName());
        // An empty stored list shows the message was delivered without being kept.
        assertTrue(LocalImServer.get().messages("rita-65", Conversation.ConversationType.PRIVATE, "sam-65").isEmpty());
    }
}
