package io.rong.imkit;

import android.net.Uri;

import io.rong.imlib.MessageTag;

/**
 * A private ("burn after reading") photo: the remote URL is the blurred public copy; the receiver
 * unlocks the original for a while (the message's expansion "state": 1 locked, 2 unlocked, 3
 * expired). Shown by SparklyMember.
 */
@MessageTag(value = "CUSTOM:privateImgMsg", flag = 3)
public class SparklyScaleFactory extends ChatMediaContent {
    public static SparklyScaleFactory obtain() {
        return new SparklyScaleFactory(null, null);
    }

    public static SparklyScaleFactory obtain(Uri thumb, Uri localPath) {
        return new SparklyScaleFactory(thumb, localPath);
    }

    private SparklyScaleFactory(Uri thumb, Uri localPath) {
        super(thumb, localPath);
    }

    public SparklyScaleFactory(byte[] data) {
        super(data);
    }
}
