package io.rong.imkit.event;

/** Send this photo privately in the open chat: hasUrl when it is already uploaded (its URL). */
public class SparklyForward {
    private final String url;
    private final boolean hasUrl;

    public SparklyForward(String url, boolean hasUrl) {
        this.url = url;
        this.hasUrl = hasUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHasUrl() {
        return hasUrl;
    }
}
