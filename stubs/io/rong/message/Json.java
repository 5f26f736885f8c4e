// Part of the RongCloud IM stand-in (not the SDK): the shared JSON helpers of the io.rong.message
// contents (UTF-8 bytes; the sender's user info under "user", the extra under "extra").
package io.rong.message;

import android.net.Uri;
import android.text.TextUtils;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

final class Json {
    private Json() {
    }

    static byte[] bytes(MessageContent content, JSONObject json) {
        try {
            json.putOpt("user", content.getJSONUserInfo());
            json.putOpt("extra", content.getExtra());
        } catch (JSONException ignored) {
            // putOpt only throws for non-finite numbers.
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Parses the bytes and sets user info and extra on the content; an empty object for bad input. */
    static JSONObject read(MessageContent content, byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data == null ? new byte[0] : data, StandardCharsets.UTF_8));
            JSONObject user = json.optJSONObject("user");
            if (user != null) {
                content.setUserInfo(content.parseJsonToUserInfo(user));
            }
            content.setExtra(json.optString("extra", null));
            return json;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    static Uri uri(JSONObject json, String key) {
        String value = json.optString(key);
        return TextUtils.isEmpty(value) ? null : Uri.parse(value);
    }
}
