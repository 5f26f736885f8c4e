// Stand-in for RongCloud IM's io.rong.message.ImageMessage (not served here): a picture message
// ("RC:ImgMsg"): thumbnail, local file and, once sent, the remote URL.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg", flag = 3)
public class ImageMessage extends MediaMessageContent {
    private Uri thumUri;

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.setLocalPath(localUri);
        return message;
    }

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject json = Json.read(this, data);
        thumUri = Json.uri(json, "thumUri");
        setLocalPath(Json.uri(json, "localPath"));
        setMediaUrl(Json.uri(json, "imageUri"));
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return getLocalPath();
    }

    public Uri getRemoteUri() {
        return getMediaUrl();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // The thumbnail goes out as its URI string under thumUri, whereas RongCloud's
            // ImageMessage sends the thumbnail picture itself, Base64-encoded, under content.
            json.putOpt("thumUri", thumUri == null ? null : thumUri.toString());
            json.putOpt("localPath", getLocalPath() == null ? null : getLocalPath().toString());
            json.putOpt("imageUri", getMediaUrl() == null ? null : getMediaUrl().toString());
        } catch (JSONException ignored) {
            // putOpt only throws for non-finite numbers.
        }
        return Json.bytes(this, json);
    }
}
