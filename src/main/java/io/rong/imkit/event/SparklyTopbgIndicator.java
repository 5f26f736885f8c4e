package io.rong.imkit.event;

/** The notification prompt was answered; source is the scene that asked (shown in the chats banner). */
public class SparklyTopbgIndicator {
    private final int source;

    public SparklyTopbgIndicator(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }
}
