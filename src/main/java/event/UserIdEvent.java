package event;

/** The user acted on this member (liked, unliked, flash chatted): lists of likers drop them. */
public class UserIdEvent {
    private final String uid;

    public UserIdEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
