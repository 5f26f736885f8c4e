package io.rong.imkit;

import io.rong.imlib.MessageTag;

/**
 * The "you matched" notice: the content is JSON naming both users and their avatars
 * (from_user_id, from_user_url, to_user_id, to_user_url). Shown by SparklyPathsUpside.
 */
@MessageTag(value = "xapp:match", flag = 3)
public class SparklyNearSupporter extends ChatTextContent {
    public SparklyNearSupporter(byte[] data) {
        super(data);
    }
}
