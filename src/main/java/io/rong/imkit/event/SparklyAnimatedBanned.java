package io.rong.imkit.event;

import android.net.Uri;

/** Send this video (its length in ms) as a plain video message in the open chat. */
public class SparklyAnimatedBanned {
    private final Uri path;
    private final long time;

    public SparklyAnimatedBanned(Uri path, long time) {
        this.path = path;
        this.time = time;
    }

    public Uri getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }
}
