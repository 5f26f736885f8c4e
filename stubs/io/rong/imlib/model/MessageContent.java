// Stand-in for RongCloud IM's io.rong.imlib.model.MessageContent (not served here): the base of all
// message contents. A content type names itself with @MessageTag, turns itself into bytes with
// encode() and is rebuilt from them by its (byte[]) constructor; the in-memory IM (LocalImServer)
// hands the recipient such a decoded copy. The sender's user info and "@" mentions travel inside
// the JSON under "user" and "mentionedInfo" (the helpers below).
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;
    private String extra;
    private boolean destruct;
    private long destructTime;

    protected MessageContent() {
    }

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        this.userInfo = info;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo info) {
        this.mentionedInfo = info;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isDestruct() {
        return destruct;
    }

    public void setDestruct(boolean destruct) {
        this.destruct = destruct;
    }

    public long getDestructTime() {
        return destructTime;
    }

    public void setDestructTime(long destructTime) {
        this.destructTime = destructTime;
    }

    /** The sender's user info as JSON, or null when there is none. */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", userInfo.getUserId());
            json.putOpt("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) {
                json.put("portrait", userInfo.getPortraitUri().toString());
            }
            json.putOpt("extra", userInfo.getExtra());
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public UserInfo parseJsonToUserInfo(JSONObject json) {
        String id = json.optString("id");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String portrait = json.optString("portrait");
        UserInfo info = new UserInfo(id, json.optString("name"), TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
        info.setExtra(json.optString("extra", null));
        return info;
    }

    /** The mentions as JSON, or null when there are none. */
    public JSONObject getJsonMentionInfo() {
        if (mentionedInfo == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", mentionedInfo.getType().ordinal());
            json.put("userIdList", new JSONArray(mentionedInfo.getMentionedUserIdList()));
            json.putOpt("mentionedContent", mentionedInfo.getMentionedContent());
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public MentionedInfo parseJsonToMentionInfo(JSONObject json) {
        int type = json.optInt("type", 0);
        MentionedInfo.MentionedType[] types = MentionedInfo.MentionedType.values();
        List<String> ids = new ArrayList<>();
        JSONArray array = json.optJSONArray("userIdList");
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return new MentionedInfo(type >= 0 && type < types.length ? types[type] : MentionedInfo.MentionedType.NONE,
                ids, json.optString("mentionedContent", null));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Contents parcel as their encoded bytes unless they write their own fields. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
