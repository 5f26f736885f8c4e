// Stand-in for RongCloud IMKit's ConversationListBehaviorListener (not served here), under the name
// this project's IMKit copy gives it (obfuscated.md 1.12): lets the app take a tap on a
// conversation-list row (returning true) before the kit opens the conversation.
package io.rong.imkit.config;

import android.content.Context;
import android.view.View;

import io.rong.imkit.conversationlist.model.SparklyGary;

public interface SparklyBillingMultiple {
    boolean onConversationClick(Context context, View view, SparklyGary conversation);
}
