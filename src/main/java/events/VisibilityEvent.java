package events;

/** Show or hide the chat screen's "add your fantasies" prompt. */
public class VisibilityEvent {
    private final boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
