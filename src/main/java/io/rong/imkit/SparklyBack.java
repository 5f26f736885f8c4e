package io.rong.imkit;

import io.rong.imlib.MessageTag;

/** A static flash-chat notice row. Shown by SparklyPictureBuild. */
@MessageTag(value = "xapp:flash_notice", flag = 3)
public class SparklyBack extends ChatTextContent {
    public SparklyBack(byte[] data) {
        super(data);
    }
}
