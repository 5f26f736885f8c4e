// Stand-in for RongCloud IMKit's RongIM (not served here), under the name this project's IMKit copy
// gives it (obfuscated.md 1.12): init, connect with the backend's IM token ("im-" + user id),
// the app's message types, logout, and the message-state calls, on the in-memory IM
// (io.rong.imlib.LocalImServer).
package io.rong.imkit;

import android.app.Application;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.Collections;

public class SparklyValuate {
    private static final SparklyValuate INSTANCE = new SparklyValuate();

    public static SparklyValuate getInstance() {
        return INSTANCE;
    }

    /** Initialises the kit (SparklyFalse.isInitialized()); the in-memory IM has one app, so the key selects nothing. */
    public static void init(Application application, String appKey) {
        SparklyFalse.getInstance().init(application);
    }

    /** Registers one of the app's message content types with the IM (RongIM.registerMessageType). */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(Collections.singletonList(type));
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void setMessageSentStatus(Message message, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageSentStatus(message, callback);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, callback);
    }
}
