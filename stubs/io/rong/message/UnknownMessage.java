// Stand-in for RongCloud IM's io.rong.message.UnknownMessage (not served here): what a recipient
// gets for a message whose content type its app has not registered (RongIM.registerMessageType):
// the type's name and the encoded bytes, which no app provider takes.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:UnknownMsg", flag = 3)
public class UnknownMessage extends MessageContent {
    private final String objectName;
    private final byte[] data;

    public UnknownMessage(String objectName, byte[] data) {
        this.objectName = objectName;
        this.data = data == null ? new byte[0] : data.clone();
    }

    public UnknownMessage(byte[] data) {
        this(null, data);
    }

    /** The unregistered type's name (its @MessageTag value). */
    public String getObjectName() {
        return objectName;
    }

    @Override
    public byte[] encode() {
        return data.clone();
    }
}
