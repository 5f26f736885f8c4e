// Stand-in for RongCloud IM's io.rong.imlib.model.Message (not served here): one chat message of a
// conversation as the in-memory IM (io.rong.imlib.LocalImServer) stores it for each side: ids,
// direction, sender, times, send/read state, the content and the key/value "expansion".
package io.rong.imlib.model;

import java.util.HashMap;

/**
 * Unlike the SDK's Message, which is Parcelable, this stub cannot be written to a Parcel.
 */
public class Message {
    public enum MessageDirection { SEND, RECEIVE }

    public enum SentStatus { SENDING, FAILED, SENT, RECEIVED, READ }

    /** Whether a received message has been read. */
    public static class ReceivedStatus {
        private boolean read;

        public ReceivedStatus(boolean read) {
            this.read = read;
        }

        public boolean isRead() {
            return read;
        }

        public void setRead() {
            read = true;
        }
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private String uId;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private String senderUserId;
    private ReceivedStatus receivedStatus = new ReceivedStatus(false);
    private SentStatus sentStatus = SentStatus.SENDING;
    private long sentTime;
    private long receivedTime;
    private String objectName;
    private MessageContent content;
    private boolean canIncludeExpansion;
    private HashMap<String, String> expansion;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    /** A field-by-field copy (the content is shared, the expansion map copied). */
    public Message copy() {
        Message m = new Message();
        m.conversationType = conversationType;
        m.targetId = targetId;
        m.messageId = messageId;
        m.uId = uId;
        m.messageDirection = messageDirection;
        m.senderUserId = senderUserId;
        m.receivedStatus = new ReceivedStatus(receivedStatus.isRead());
        m.sentStatus = sentStatus;
        m.sentTime = sentTime;
        m.receivedTime = receivedTime;
        m.objectName = objectName;
        m.content = content;
        m.canIncludeExpansion = canIncludeExpansion;
        m.expansion = expansion == null ? null : new HashMap<>(expansion);
        return m;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType type) {
        this.conversationType = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection direction) {
        this.messageDirection = direction;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public boolean isCanIncludeExpansion() {
        return canIncludeExpansion;
    }

    public void setCanIncludeExpansion(boolean canIncludeExpansion) {
        this.canIncludeExpansion = canIncludeExpansion;
    }

    public HashMap<String, String> getExpansion() {
        return expansion;
    }

    public void setExpansion(HashMap<String, String> expansion) {
        this.expansion = expansion;
    }
}
