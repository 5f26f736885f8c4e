package core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;
import com.galrafen.you.libs.bean.SparklyPicture;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.PreferenceStore;

/**
 * The signed-in user's profile as the server sent it (v1/me, registration), kept in
 * PreferenceStore under "user_info" so that it outlives a restart.
 */
public class UserSession {
    private static final UserSession instance = new UserSession();
    private JSONObject user;
    /** The premium plans last loaded per scene, until the profile changes. */
    private final Map<String, JSONObject> premiumCache = new HashMap<>();

    private UserSession() {
    }

    public static UserSession getInstance() {
        return instance;
    }

    private synchronized JSONObject user() {
        if (user == null) {
            JSONObject stored = JSON.parseObject(PreferenceStore.getInstance().getString("user_info", ""));
            user = stored == null ? new JSONObject() : stored;
        }
        return user;
    }

    public synchronized void saveUser(JSONObject profile) {
        user = profile == null ? new JSONObject() : profile;
        premiumCache.clear();
        PreferenceStore.getInstance().putObject("user_info", user.toJSONString());
    }

    /** The user's id, "" before sign-in. */
    public String getAccountId() {
        String id = user().getString("id");
        return id == null ? "" : id;
    }

    /** The signed-in user, as callers that read the profile name it. */
    public static UserSession getUser() {
        return instance;
    }

    /** Premium, as the server last said ("vip") or a paid order set it. */
    public boolean isVip() {
        return user().getBooleanValue("vip");
    }

    /** The same as isVip (the one-time purchase dialog and the chats tab read it under this name). */
    public boolean isPremium() {
        return isVip();
    }

    /** Whether a user has signed in (the profile holds an id). */
    public boolean isLoggedIn() {
        return !getAccountId().isEmpty();
    }

    public String getGender() {
        String gender = user().getString("gender");
        return gender == null ? "" : gender;
    }

    /** The user's nickname ("nick_name"), "" before sign-in. */
    public String getNickname() {
        String name = user().getString("nick_name");
        return name == null ? "" : name;
    }

    /** Keeps a nickname the server accepted. */
    public void setNickname(String nickname) {
        putUserValue("nick_name", nickname);
    }

    /**
     * Sets one field of the profile (e.g. "vip" after a paid order) and keeps it. The cached
     * premium plans, which show the user's state, are dropped.
     */
    public synchronized void putUserValue(String key, Object value) {
        user().put(key, value);
        premiumCache.clear();
        saveUserInfo();
    }

    /** The same as putUserValue. */
    public void put(String key, Object value) {
        putUserValue(key, value);
    }

    /** The same as putUserValue. */
    public void putObject(String key, Object value) {
        putUserValue(key, value);
    }

    /** Forgets the signed-in user (logout, account deleted): no profile, no cached plans. */
    public synchronized void clear() {
        user = new JSONObject();
        premiumCache.clear();
        PreferenceStore.getInstance().remove("user_info");
    }

    /** Keeps the favourite body features (a JSON array of {name}) as the profile's "favfeatures". */
    public void setFavoriteJson(String json) {
        putUserValue("favfeatures", JSON.parseArray(json));
    }

    /** Keeps the profile as it stands now. */
    public synchronized void saveUserInfo() {
        PreferenceStore.getInstance().putObject("user_info", user().toJSONString());
    }

    /** Reloads the profile from v1/me; the stored one stays if the request fails. */
    public void refresh() {
        ApiClient.get("v1/me", new DefaultApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result, String msg) {
                if (result != null) {
                    saveUser(result);
                }
            }
        });
    }

    /** The premium plans last loaded for this scene, or null. */
    public synchronized JSONObject getPremiumCache(String scene) {
        return premiumCache.get(String.valueOf(scene));
    }

    public synchronized void savePremiumCache(String scene, JSONObject plans) {
        premiumCache.put(String.valueOf(scene), plans);
    }

    /** The Google Places key the server hands this user ("google_map_key_android"), "" if none. */
    public String getPlacesApiKey() {
        String key = user().getString("google_map_key_android");
        return key == null ? "" : key;
    }

    /** Whether the server lets the user change a gender already set ("can" -> "edit_gender"). */
    public boolean canEditGender() {
        JSONObject can = user().getJSONObject("can");
        return can != null && can.getBooleanValue("edit_gender");
    }

    /** The profile's pictures ("covers"), in profile order; empty when there are none. */
    public List<SparklyPicture> getPictures() {
        List<SparklyPicture> pictures = new ArrayList<>();
        JSONArray covers = user().getJSONArray("covers");
        for (int i = 0; covers != null && i < covers.size(); i++) {
            SparklyPicture picture = new SparklyPicture();
            picture.parse(covers.getJSONObject(i));
            pictures.add(picture);
        }
        return pictures;
    }

    /** The user's picture: the first cover's URL, "" before the profile is known. */
    public String getAvatar() {
        JSONObject avatar = user().getJSONObject("avatar");
        if (avatar != null && avatar.getString("url") != null) {
            return avatar.getString("url");
        }
        JSONArray covers = user().getJSONArray("covers");
        return covers != null && !covers.isEmpty() && covers.getJSONObject(0).getString("url") != null
                ? covers.getJSONObject(0).getString("url") : "";
    }

    /** The account is blocked: it cannot spend swipes (no swipe counter is shown). */
    public boolean isBlocked() {
        return user().getBooleanValue("blocked");
    }

    /** Premium users get a boost; the main screen offers it to them. */
    public boolean hasBoost() {
        return isVip();
    }

    /** Whether the screens reload the profile next time they show. */
    public void setNeedRefresh(boolean needRefresh) {
        AppInfo.needRefresh = needRefresh;
    }

    /** The app hides fantasies (system config "system_hide_fantasies", kept at launch). */
    public boolean shouldHideFantasies() {
        return PreferenceStore.getInstance().getBoolean("filter_hide_fantasies", false);
    }

    /** Private photos and videos are switched off (system config "sensitive_switch"). */
    public boolean isPrivateDisabled() {
        return PreferenceStore.getInstance().getBoolean("configuration_switch", false);
    }

    /** Premium details are not shown either, under the same switch. */
    public boolean isVipInfoHidden() {
        return isPrivateDisabled();
    }
}
