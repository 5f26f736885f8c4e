package matchevent;

/** Move this member's card off the deck at once: right (direction 1) or left. */
public class SwipeLeftEvent {
    private final int direction;
    private final String uid;

    public SwipeLeftEvent(int direction, String uid) {
        this.direction = direction;
        this.uid = uid;
    }

    public int getDirection() {
        return direction;
    }

    public String getUid() {
        return uid;
    }
}
