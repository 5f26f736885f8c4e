package events;

/** Posted after leaving a chat opened from a match: the match screen toggles back (false). */
public class ToggleEvent {
    private final boolean on;

    public ToggleEvent(boolean on) {
        this.on = on;
    }
}
