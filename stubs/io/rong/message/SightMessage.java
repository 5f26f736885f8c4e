// Stand-in for RongCloud IM's io.rong.message.SightMessage (not served here): a short video message
// ("RC:SightMsg"): the video file, its length in seconds and, once sent, the remote URL.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:SightMsg", flag = 3)
public class SightMessage extends MediaMessageContent {
    private int duration;

    public static SightMessage obtain(Uri localUri, int durationSeconds) {
        SightMessage message = new SightMessage();
        message.setLocalPath(localUri);
        message.duration = durationSeconds;
        return message;
    }

    private SightMessage() {
    }

    public SightMessage(byte[] data) {
        JSONObject json = Json.read(this, data);
        duration = json.optInt("duration");
        setLocalPath(Json.uri(json, "localPath"));
        setMediaUrl(Json.uri(json, "sightUrl"));
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("duration", duration);
            json.putOpt("localPath", getLocalPath() == null ? null : getLocalPath().toString());
            json.putOpt("sightUrl", getMediaUrl() == null ? null : getMediaUrl().toString());
        } catch (JSONException ignored) {
            // put only throws for non-finite numbers.
        }
        return Json.bytes(this, json);
    }
}
