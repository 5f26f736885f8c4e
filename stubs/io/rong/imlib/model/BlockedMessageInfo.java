// Stand-in for RongCloud IM's io.rong.imlib.model.BlockedMessageInfo (not served here): the notice
// given when the server refuses a message: the conversation, the message's UId and the server's
// JSON "extra" explaining why.
package io.rong.imlib.model;

public class BlockedMessageInfo {
    private final Conversation.ConversationType type;
    private final String targetId;
    private final String blockMsgUId;
    private final String extra;

    public BlockedMessageInfo(Conversation.ConversationType type, String targetId, String blockMsgUId, String extra) {
        this.type = type;
        this.targetId = targetId;
        this.blockMsgUId = blockMsgUId;
        this.extra = extra;
    }

    public Conversation.ConversationType getConversationType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getBlockMsgUId() {
        return blockMsgUId;
    }

    public String getExtra() {
        return extra;
    }
}
