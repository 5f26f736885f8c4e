package userevent;

/** The user's gender or orientation was edited; changed tells whether it differs now. */
public class ChangeSexEvent {
    private final boolean changed;

    public ChangeSexEvent(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }
}
