package io.rong.imkit;

import android.net.Uri;
import android.text.TextUtils;

import io.rong.message.MediaMessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's picture and video message contents: a thumbnail, the local file and, once uploaded,
 * the remote URL (for private media the blurred public copy; the original is unlocked through
 * v2/messages/unlock). Turned into JSON by encode() and back by the (byte[]) constructor.
 */
abstract class ChatMediaContent extends MediaMessageContent {
    private Uri thumUri;

    ChatMediaContent() {
    }

    ChatMediaContent(Uri thumb, Uri localPath) {
        thumUri = thumb;
        setLocalPath(localPath);
    }

    /** Malformed bytes leave every field unset. */
    ChatMediaContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data == null ? new byte[0] : data, StandardCharsets.UTF_8));
            thumUri = uri(json, "thumUri");
            setLocalPath(uri(json, "localPath"));
            setMediaUrl(uri(json, "imageUri"));
            setName(json.optString("name", null));
            setExtra(json.optString("extra", null));
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            // Nothing readable: an empty message.
        }
    }

    private static Uri uri(JSONObject json, String key) {
        String value = json.optString(key);
        return TextUtils.isEmpty(value) ? null : Uri.parse(value);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getRemoteUri() {
        return getMediaUrl();
    }

    public void setRemoteUri(Uri remoteUri) {
        setMediaUrl(remoteUri);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("thumUri", thumUri == null ? null : thumUri.toString());
            json.putOpt("localPath", getLocalPath() == null ? null : getLocalPath().toString());
            json.putOpt("imageUri", getMediaUrl() == null ? null : getMediaUrl().toString());
            json.putOpt("name", getName());
            json.putOpt("extra", getExtra());
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            // putOpt throws only for non-finite numbers.
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
