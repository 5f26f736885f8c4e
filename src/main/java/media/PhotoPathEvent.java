package media;

/** A picked photo to send privately in the open chat: its local path. */
public class PhotoPathEvent {
    private final String path;
    private final boolean hasUrl;

    public PhotoPathEvent(String path, boolean hasUrl) {
        this.path = path;
        this.hasUrl = hasUrl;
    }

    public String getPath() {
        return path;
    }

    public boolean isHasUrl() {
        return hasUrl;
    }
}
