/*
 * A media message registered under the tag "CUSTOM:pubVideoMsg" that carries a base64 thumbnail
 * string, a remote and a local URI, a full flag and burn-after-read settings. The local and remote
 * URIs are stored through the parent's local path and media URL, while the thumbnail URI and flags
 * live here. Incoming bytes are parsed by the byte[] constructor from the JSON that encode writes.
 * writeToParcel and the Parcel constructor must keep the same field order. The obtain factories
 * build outgoing messages from a thumbnail URI.
 */
package io.rong.imkit;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.UserInfo;
import io.rong.message.MediaMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "CUSTOM:pubVideoMsg", flag = 3, messageHandler = SparklySwitchbtn.class)
@Instrumented
public class SparklyPools extends MediaMessageContent {
    private String base64;
    private Uri thumbUri;
    /**
     * encode always writes this flag. Decoding reads it from "isFull", or from "full" when
     * "isFull" is missing.
     */
    private boolean isFull;
    /**
     * Only the presence of the "exp" key turns this on, whatever its value. encode writes "exp":
     * true only when it is set.
     */
    private boolean upLoadExp = false;

    public String getBase64() {
        return this.base64;
    }

    public Uri getLocalUri() {
        return getLocalPath();
    }

    public Uri getRemoteUri() {
        return getMediaUrl();
    }

    public Uri getThumUri() {
        return this.thumbUri;
    }

    public boolean isFull() {
        return this.isFull;
    }

    public boolean isUpLoadExp() {
        return this.upLoadExp;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
    }

    public void setLocalUri(Uri localUri) {
        setLocalPath(localUri);
    }

    public void setRemoteUri(Uri remoteUri) {
        setMediaUrl(remoteUri);
    }

    public void setThumUri(Uri thumuri) {
        this.thumbUri = thumuri;
    }

    public void setUpLoadExp(boolean upLoadExp) {
        this.upLoadExp = upLoadExp;
    }

    /**
     * Keys that are absent leave their fields unset. A JSONException stops parsing at the failing
     * key, keeps the fields already set, and is only logged.
     */
    public SparklyPools(byte[] data) {
        String jsonStr = new String(data);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("name")) {
                setName(jsonObj.optString("name"));
            }
            if (jsonObj.has("imageUri")) {
                String imageUri = jsonObj.optString("imageUri");
                // An empty imageUri leaves the remote URI unset. localPath has no such check and
                // is parsed even when empty.
                if (!TextUtils.isEmpty(imageUri)) {
                    setRemoteUri(Uri.parse(imageUri));
                }
            }
            if (jsonObj.has("localPath")) {
                setLocalUri(Uri.parse(jsonObj.optString("localPath")));
            }
            if (jsonObj.has("content")) {
                setBase64(jsonObj.optString("content"));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            // Presence alone counts here, so {"exp": false} still sets the flag to true.
            if (jsonObj.has("exp")) {
                setUpLoadExp(true);
            }
            // When both keys exist, "isFull" wins.
            if (jsonObj.has("isFull")) {
                setIsFull(jsonObj.optBoolean("isFull"));
            } else if (jsonObj.has("full")) {
                setIsFull(jsonObj.optBoolean("full"));
            }
            if (jsonObj.has("user")) {
                // getJSONObject throws if "user" is not an object, which skips the burn settings
                // that follow.
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("isBurnAfterRead")) {
                // getBoolean and getLong throw on a wrong type, and the exception lands in the
                // catch below.
                setDestruct(jsonObj.getBoolean("isBurnAfterRead"));
            }
            if (jsonObj.has("burnDuration")) {
                setDestructTime(jsonObj.getLong("burnDuration"));
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (getName() != null) {
                jsonObj.put("name", getName());
            }
            if (!TextUtils.isEmpty(this.base64)) {
                jsonObj.put("content", this.base64);
            } else {
                // A missing thumbnail is only logged. The message is still encoded, just without a
                // "content" key.
                RLog.d("ImageMessage", "The thumbnail is empty. Check the address where the image message was constructed.");
            }

            if (getMediaUrl() != null) {
                jsonObj.put("imageUri", getMediaUrl().toString());
            }

            if (getLocalUri() != null) {
                jsonObj.put("localPath", getLocalUri().toString());
            }

            if (this.upLoadExp) {
                jsonObj.put("exp", true);
            }

            // The full flag and the burn fields are always written, even as false or 0, so the
            // decoder gets explicit values.
            jsonObj.put("isFull", this.isFull);

            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }

            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            jsonObj.put("isBurnAfterRead", isDestruct());
            jsonObj.put("burnDuration", getDestructTime());
        } catch (JSONException e) {
            RLog.e("JSONException", e.getMessage());
        }
        // The thumbnail string is cleared after every encode. A second encode therefore omits
        // "content" unless setBase64 is called again first.
        this.base64 = null;
        return JSONObjectInstrumentation.toString(jsonObj).getBytes();
    }

    /**
     * The same Uri serves as both thumbnail and local path, with isFull false.
     */
    public static SparklyPools obtain(Uri thumb) {
        return new SparklyPools(thumb);
    }

    @Deprecated
    public static SparklyPools obtain(Uri thumb, Uri localPath) {
        return new SparklyPools(thumb, localPath);
    }

    @Deprecated
    public static SparklyPools obtain() {
        return new SparklyPools();
    }

    public SparklyPools() {
    }

    private SparklyPools(Uri thumb) {
        this(thumb, thumb);
    }

    private SparklyPools(Uri thumb, Uri localPath) {
        this(thumb, localPath, false);
    }

    /**
     * Every factory and chained constructor ends here. The remote URI and base64 stay unset until
     * their setters are called.
     */
    private SparklyPools(Uri thumb, Uri localPath, boolean isFull) {
        this.thumbUri = thumb;
        setLocalUri(localPath);
        this.isFull = isFull;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order is extra, local, remote, thumbnail, user, full, destruct, destruct time,
     * name, and the Parcel constructor reads in this exact order. Booleans are written as 1 or 0.
     * The base64 string and upLoadExp are not parceled, so they are lost across a parcel round
     * trip.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getLocalPath());
        ParcelUtils.writeToParcel(dest, getMediaUrl());
        ParcelUtils.writeToParcel(dest, this.thumbUri);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, this.isFull ? 1 : 0);
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        ParcelUtils.writeToParcel(dest, Long.valueOf(getDestructTime()));
        ParcelUtils.writeToParcel(dest, getName());
    }

    public SparklyPools(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setLocalUri(ParcelUtils.readFromParcel(in, Uri.class));
        setRemoteUri(ParcelUtils.readFromParcel(in, Uri.class));
        this.thumbUri = (Uri) ParcelUtils.readFromParcel(in, Uri.class);
        setUserInfo((UserInfo) ParcelUtils.readFromParcel(in, UserInfo.class));
        boolean destruct = false;
        // Any stored value other than 1 reads as false.
        this.isFull = ParcelUtils.readIntFromParcel(in).intValue() == 1;
        if (ParcelUtils.readIntFromParcel(in).intValue() == 1) {
            destruct = true;
        }
        setDestruct(destruct);
        setDestructTime(ParcelUtils.readLongFromParcel(in).longValue());
        setName(ParcelUtils.readFromParcel(in));
    }

    public static final Parcelable.Creator<SparklyPools> CREATOR = new Parcelable.Creator<SparklyPools>() {
        public SparklyPools createFromParcel(Parcel source) {
            return new SparklyPools(source);
        }

        public SparklyPools[] newArray(int size) {
            return new SparklyPools[size];
        }
    };

    /**
     * Uses the thumbnail as the local path too and sets the given full flag.
     */
    public static SparklyPools obtain(Uri thumb, boolean isFull) {
        return new SparklyPools(thumb, isFull);
    }

    @Deprecated
    public static SparklyPools obtain(Uri thumb, Uri localPath, boolean isFull) {
        return new SparklyPools(thumb, localPath, isFull);
    }

    private SparklyPools(Uri thumb, boolean isFull) {
        this(thumb, thumb, isFull);
    }
}
