/*
 * Defines the contract for a conversation screen UI handler: init binds it to a fragment,
 * extension and conversation, page events and back presses report whether they were handled, and
 * onDestroy ends it.
 */
package io.rong.imkit.conversation.messgelist.processor;

import io.rong.imkit.conversation.SparklyShakeFragment;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.event.uievent.PageEvent;
import io.rong.imlib.model.Conversation;

public interface ConversationUiProcessor {
    void init(SparklyShakeFragment fragment, RongExtension provider, Conversation.ConversationType conversationType, String targetId);

    boolean handlePageEvent(PageEvent event);

    boolean onBackPressed();

    void onDestroy();
}
