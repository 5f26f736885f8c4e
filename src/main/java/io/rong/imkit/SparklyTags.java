package io.rong.imkit;

import io.rong.imlib.MessageTag;

/**
 * A public photo from the sender's album; tapping it opens the picture ("realimageurl" of the
 * expansion). Shown by SparklyFather.
 */
@MessageTag(value = "CUSTOM:publicImgMsg", flag = 3)
public class SparklyTags extends ChatMediaContent {
    public SparklyTags(byte[] data) {
        super(data);
    }
}
