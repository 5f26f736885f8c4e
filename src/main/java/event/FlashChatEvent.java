package event;

/** Flash chat the card on top of the match deck; fromProfile when asked from its profile. */
public class FlashChatEvent {
    private final boolean fromProfile;

    public FlashChatEvent(boolean fromProfile) {
        this.fromProfile = fromProfile;
    }

    public boolean isFromProfile() {
        return fromProfile;
    }
}
