// Stand-in for RongCloud IMKit's RongConfigCenter (not served here), under the name this project's
// IMKit copy gives it (obfuscated.md 1.12): the kit's settings for the conversation list and the
// conversation screen.
package io.rong.imkit.config;

public final class SparklyChoice {
    private static final ConversationListConfig LIST = new ConversationListConfig();
    private static final ConversationConfig CONVERSATION = new ConversationConfig();

    private SparklyChoice() {
    }

    public static ConversationListConfig conversationListConfig() {
        return LIST;
    }

    public static ConversationConfig conversationConfig() {
        return CONVERSATION;
    }
}
