package events;

/** A relation to a user changed (2: unmatched from the chat screen's menu). */
public class StatusEvent {
    private final int status;
    private final String userId;
    private final String extra;

    public StatusEvent(int status, String userId, String extra) {
        this.status = status;
        this.userId = userId;
        this.extra = extra;
    }
}
