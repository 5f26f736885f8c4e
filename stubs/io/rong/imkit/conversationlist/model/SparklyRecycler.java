// Stand-in for RongCloud IMKit's GatheredConversation (not served here), under the name this
// project's IMKit copy gives it: one list row standing for all conversations of a type
// (mGatheredType), opening the sub-conversation list; titled with the type's name.
package io.rong.imkit.conversationlist.model;

import android.content.Context;

import io.rong.imlib.model.Conversation;

public class SparklyRecycler extends SparklyGary {
    public Conversation.ConversationType mGatheredType;

    public SparklyRecycler(Context context, Conversation conversation) {
        super(context, conversation);
        onConversationUpdate(conversation);
    }

    @Override
    public void onConversationUpdate(Conversation conversation) {
        mCore = conversation;
        mGatheredType = conversation.getConversationType();
        if (mCore.getConversationTitle() == null) {
            mCore.setConversationTitle(mGatheredType.getName());
        }
        buildConversationContent();
    }
}
