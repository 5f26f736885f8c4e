package events;

/** Ask the user to allow notifications; the scene names where the ask comes from. */
public class NotificationEvent {
    private final int scene;

    public NotificationEvent(int scene) {
        this.scene = scene;
    }

    public int getScene() {
        return scene;
    }
}
