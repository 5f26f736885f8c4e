package events;

/**
 * The limited-time offer started (true, after a failed payment) or ended (false, after a paid
 * one): screens show or hide their offer countdown.
 */
public class DiscountEvent {
    private final boolean showTimer;

    public DiscountEvent(boolean showTimer) {
        this.showTimer = showTimer;
    }

    public boolean isShowTimer() {
        return showTimer;
    }
}
