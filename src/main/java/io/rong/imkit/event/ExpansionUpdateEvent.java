package io.rong.imkit.event;

/** A private photo's or video's expansion (unlock state, countdown) changed: the message's UId. */
public class ExpansionUpdateEvent {
    private final String messageUId;

    public ExpansionUpdateEvent(String messageUId) {
        this.messageUId = messageUId;
    }
}
