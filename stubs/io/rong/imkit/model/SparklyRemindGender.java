// Stand-in for RongCloud IMKit's TypingInfo (not served here), under the name this project's IMKit
// copy gives it (obfuscated.md 1.12): who is typing in a conversation; a null typingList means
// nobody is (any more).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

import java.util.List;

public class SparklyRemindGender {
    public Conversation.ConversationType conversationType;
    public String targetId;
    public List<SparklyThumbSort> typingList;

    /** TypingInfo.TypingUserInfo: one typing user and what kind of message they compose. */
    public static class SparklyThumbSort {
        /** TypingUserInfo.Type. */
        public enum SparklyPriceCommenBean { text, voice }

        public String userId;
        public SparklyPriceCommenBean type;
        public long sendTime;
    }
}
