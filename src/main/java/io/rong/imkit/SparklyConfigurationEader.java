package io.rong.imkit;

import android.net.Uri;

import io.rong.imlib.MessageTag;

/**
 * A private video: the remote URL is the blurred public thumbnail; the expansion carries "state"
 * (as for private photos), "videotime" and, on the sender's side, "localpath". Shown by
 * PrivateVideoMessageItemProvider.
 */
@MessageTag(value = "CUSTOM:privateVideoMsg", flag = 3)
public class SparklyConfigurationEader extends ChatMediaContent {
    public static SparklyConfigurationEader obtain() {
        return new SparklyConfigurationEader(null, null);
    }

    public static SparklyConfigurationEader obtain(Uri thumb, Uri localPath) {
        return new SparklyConfigurationEader(thumb, localPath);
    }

    private SparklyConfigurationEader(Uri thumb, Uri localPath) {
        super(thumb, localPath);
    }

    public SparklyConfigurationEader(byte[] data) {
        super(data);
    }
}
