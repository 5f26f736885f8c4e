package matchevent;

/** Open the chat with this member. */
public class GoToChatEvent {
    private final String targetId;

    public GoToChatEvent(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }
}
