package events;

/** A special liker was acted on: the special likes list reloads when it holds them. */
public class SpecialUidCheckEvent {
    private final String uid;

    public SpecialUidCheckEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
