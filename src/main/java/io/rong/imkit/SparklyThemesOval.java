package io.rong.imkit;

import io.rong.imlib.MessageTag;

/**
 * The server's "message limit reached" notice: receiving it in a chat opens the premium dialog
 * (chat/message_limit). Shown by SparklyLocale.
 */
@MessageTag(value = "xapp:message_limit", flag = 3)
public class SparklyThemesOval extends ChatTextContent {
    public SparklyThemesOval(byte[] data) {
        super(data);
    }
}
