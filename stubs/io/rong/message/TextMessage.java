// Stand-in for RongCloud IM's io.rong.message.TextMessage (not served here): a plain text message
// ("RC:TxtMsg", stored and counted as unread).
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:TxtMsg", flag = 3)
public class TextMessage extends MessageContent {
    private String content;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    private TextMessage() {
    }

    public TextMessage(byte[] data) {
        content = Json.read(this, data).optString("content", null);
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("content", content);
        } catch (JSONException ignored) {
            // putOpt only throws for non-finite numbers.
        }
        return Json.bytes(this, json);
    }
}
