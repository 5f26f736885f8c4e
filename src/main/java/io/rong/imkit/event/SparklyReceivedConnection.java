package io.rong.imkit.event;

import android.net.Uri;

/**
 * Send this video (its length in ms) as a private video in the open chat: hasUrl when it is
 * already uploaded (an album video, sent by its URL), else a local file to upload first.
 */
public class SparklyReceivedConnection {
    private final Uri path;
    private final long time;
    private final boolean hasUrl;

    public SparklyReceivedConnection(Uri path, long time, boolean hasUrl) {
        this.path = path;
        this.time = time;
        this.hasUrl = hasUrl;
    }

    public Uri getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public boolean isHasUrl() {
        return hasUrl;
    }
}
