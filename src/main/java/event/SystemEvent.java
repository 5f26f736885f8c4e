package event;

/**
 * A system notice to show on the main screen: "wlm" (someone liked the user; enabled tells
 * whether its button leads on) or "matched".
 */
public class SystemEvent {
    private final String type;
    private final String title;
    private final String content;
    private final boolean enabled;

    public SystemEvent(String type, String title, String content, boolean enabled) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.enabled = enabled;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
