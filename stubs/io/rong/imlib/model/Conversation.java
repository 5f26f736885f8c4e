// Stand-in for RongCloud IM's io.rong.imlib.model.Conversation (not served here): one chat (a type
// and a target id) as the in-memory IM computes it from the stored messages: the latest message,
// its time and sender, and the unread count. Title and portrait are filled by the IM kit.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE(1, "private"), DISCUSSION(2, "discussion"), GROUP(3, "group"), CHATROOM(4, "chatroom"),
        CUSTOMER_SERVICE(5, "customer_service"), SYSTEM(6, "system"), APP_PUBLIC_SERVICE(7, "app_public_service"),
        PUBLIC_SERVICE(8, "public_service");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    public enum PublicServiceType { APP_PUBLIC_SERVICE, PUBLIC_SERVICE }

    private final ConversationType conversationType;
    private final String targetId;
    private String conversationTitle;
    private String portraitUrl;
    private int unreadMessageCount;
    private MessageContent latestMessage;
    private String objectName;
    private String senderUserId;
    private long sentTime;

    public Conversation(ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String title) {
        this.conversationTitle = title;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int count) {
        this.unreadMessageCount = count;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    /** Takes the latest message's content, type name, sender and time. */
    public void setLatest(Message latest) {
        latestMessage = latest.getContent();
        objectName = latest.getObjectName();
        senderUserId = latest.getSenderUserId();
        sentTime = latest.getSentTime();
    }
}
