// Stand-in for RongCloud IMKit's BaseUiConversation (not served here), under the name this
// project's IMKit copy gives it: a conversation as the conversation list shows it: the IM's
// conversation (mCore, whose title and portrait the kit fills) and the summary line of its latest
// message (mConversationContent), written by that message type's provider.
package io.rong.imkit.conversationlist.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import io.rong.imkit.config.SparklyChoice;
import io.rong.imkit.conversation.messgelist.provider.SparklyBoost;
import io.rong.imkit.userinfo.SparklyBorderReply;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public abstract class SparklyGary {
    public Conversation mCore;
    public SpannableStringBuilder mConversationContent = new SpannableStringBuilder();
    protected Context mContext;

    public SparklyGary(Context context, Conversation conversation) {
        mContext = context.getApplicationContext();
        mCore = conversation;
    }

    public abstract void onConversationUpdate(Conversation conversation);

    /** Rebuilds the summary; in a group someone else's message is prefixed with their name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void buildConversationContent() {
        mConversationContent.clear();
        MessageContent latest = mCore.getLatestMessage();
        if (latest == null) {
            return;
        }
        SparklyBoost provider = SparklyChoice.conversationConfig().getMessageProvider(latest);
        Spannable summary = provider.getSummarySpannable(mContext, latest);
        boolean group = mCore.getConversationType() == Conversation.ConversationType.GROUP
                || mCore.getConversationType() == Conversation.ConversationType.DISCUSSION;
        String sender = mCore.getSenderUserId();
        if (group && sender != null && !sender.equals(RongIMClient.getInstance().getCurrentUserId())) {
            UserInfo user = SparklyBorderReply.getInstance().getUserInfo(sender);
            mConversationContent.append(user != null && user.getName() != null ? user.getName() : sender).append(": ");
        }
        if (summary != null) {
            mConversationContent.append(summary);
        }
    }
}
