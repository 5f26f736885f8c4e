package io.rong.imkit;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's notice message contents: one text ("content", JSON for the match notice) with the
 * sender's user info, as JSON in encode() and back in the (byte[]) constructor.
 */
abstract class ChatTextContent extends MessageContent {
    private String content;

    /** Malformed bytes give a message without content. */
    ChatTextContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data == null ? new byte[0] : data, StandardCharsets.UTF_8));
            content = json.optString("content", null);
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            // Nothing readable: an empty message.
        }
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("content", content);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            // putOpt throws only for non-finite numbers.
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
