/*
 * A message registered under the tag "xapp:offer_remind" that holds one text string plus optional
 * user and mention info. encode writes this as UTF-8 JSON, and the byte[] constructor reads the
 * same keys back. The parcel path carries only extra and content, so user and mention info do not
 * survive parceling. Because the no-argument constructor is private, obtain is the public way to
 * build one from text.
 */
package io.rong.imkit;

import android.os.Parcel;
import android.os.Parcelable;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "xapp:offer_remind", flag = 0)
@Instrumented
public class SparklySilent extends MessageContent {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (getJSONUserInfo() != null) {
                jsonObject.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());
            }
            // A null content leaves the key out, because JSONObject.put with a null value removes
            // the mapping.
            jsonObject.put("content", content);
        } catch (JSONException e) {
        }
        return JSONObjectInstrumentation.toString(jsonObject).getBytes(StandardCharsets.UTF_8);
    }

    private SparklySilent() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, content);
    }

    public static final Parcelable.Creator<SparklySilent> CREATOR = new Parcelable.Creator<SparklySilent>() {
        @Override
        public SparklySilent createFromParcel(Parcel source) {
            return new SparklySilent(source);
        }

        @Override
        public SparklySilent[] newArray(int size) {
            return new SparklySilent[size];
        }
    };

    public SparklySilent(Parcel in) {
        setExtra(ParcelUtils.readFromParcel(in));
        setContent(ParcelUtils.readFromParcel(in));
    }

    public SparklySilent(byte[] data) {
        // Null data yields an empty message whose content stays null.
        if (data == null) return;
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // User info is parsed first. If it throws, mention info and content are never read and
            // content stays null.
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
            if (jsonObject.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObject.getJSONObject("mentionedInfo")));
            }
            if (jsonObject.has("content")) {
                content = jsonObject.optString("content");
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sets only the content. User and mention info remain unset until their setters are called.
     */
    public static SparklySilent obtain(String content) {
        SparklySilent tipMessage = new SparklySilent();
        tipMessage.setContent(content);
        return tipMessage;
    }
}
