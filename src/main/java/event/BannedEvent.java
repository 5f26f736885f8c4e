package event;

/**
 * Posted when the server answers that the account is banned (code 20110): the ban text and the
 * support email to show.
 */
public class BannedEvent {
    private final String content;
    private final String email;

    public BannedEvent(String content, String email) {
        this.content = content;
        this.email = email;
    }

    public String getContent() {
        return content;
    }

    public String getEmail() {
        return email;
    }
}
