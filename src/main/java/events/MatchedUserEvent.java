package events;

/** Liking this member back made a match: lists of likers drop them. */
public class MatchedUserEvent {
    private final String uid;

    public MatchedUserEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
