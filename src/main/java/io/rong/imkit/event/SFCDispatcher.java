package io.rong.imkit.event;

/** A chat screen opened (with this peer): the chats tab refreshes its conversations. */
public class SFCDispatcher {
    private final String targetId;

    public SFCDispatcher(String targetId) {
        this.targetId = targetId;
    }
}
