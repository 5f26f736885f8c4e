package event;

/** Open the private chat with this user. */
public class PrivateMessageEvent {
    private final String uid;

    public PrivateMessageEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
