// Stand-in for RongCloud IMKit's RouteUtils (not served here), under the name this project's IMKit
// copy gives it (obfuscated.md 1.12): opens the app's own screens: the conversation
// (io.rong.imkit.conversation.SparklyWimdowNumbersActivity, extras "targetId" and "ConversationType")
// and the sub-conversation list (io.rong.imkit.conversationlist.SparklyHeartActivity, extra
// "title"), and the web page screen (com.norrero.moon.main.WebActivity, extra "url"), named by class
// so this stand-in builds before those screens do.
package io.rong.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;

public final class SparklyBottleBirthday {
    static final String CONVERSATION_ACTIVITY = "io.rong.imkit.conversation.SparklyWimdowNumbersActivity";
    static final String SUB_CONVERSATION_LIST_ACTIVITY = "io.rong.imkit.conversationlist.SparklyHeartActivity";
    static final String WEB_ACTIVITY = "com.norrero.moon.main.WebActivity";

    private SparklyBottleBirthday() {
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId) {
        routeToConversationActivity(context, type, targetId, null);
    }

    public static void routeToConversationActivity(Context context, Conversation.ConversationType type, String targetId, Bundle extras) {
        if (context == null || type == null || TextUtils.isEmpty(targetId)) {
            return;
        }
        Intent intent = new Intent().setClassName(context, CONVERSATION_ACTIVITY);
        intent.putExtra("targetId", targetId);
        intent.putExtra("ConversationType", type.getName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        start(context, intent);
    }

    public static void routeToSubConversationListActivity(Context context, Conversation.ConversationType type, String title) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent().setClassName(context, SUB_CONVERSATION_LIST_ACTIVITY);
        intent.putExtra("ConversationType", type == null ? null : type.getName());
        intent.putExtra("title", title);
        start(context, intent);
    }

    public static void routeToWebActivity(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        start(context, new Intent().setClassName(context, WEB_ACTIVITY).putExtra("url", url));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
