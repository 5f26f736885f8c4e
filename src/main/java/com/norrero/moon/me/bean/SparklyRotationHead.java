/*
 * Turns one entry of the followers JSON into fields: strings for identity, a SparklyPicture
 * avatar, lists of cover pictures and interest tags, and status flags. The picture and tag objects
 * parse themselves from their own JSON objects. Only the locked flag can be changed after parsing.
 */
package com.norrero.moon.me.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.bean.LTPopupBean;
import com.galrafen.you.libs.bean.SparklyPicture;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

import java.util.ArrayList;
import java.util.List;

/** One member of the "who likes me" list (v2/followers). */
public class SparklyRotationHead implements SparklyXtensionReference {
    private String id;
    private String nick_name;
    private String age;
    private String gender;
    private SparklyPicture avatar;
    /**
     * Lists start empty so their getters return non-null values even before parse runs.
     */
    private List<SparklyPicture> covers = new ArrayList<>();
    private List<LTPopupBean> interests = new ArrayList<>();
    private boolean locked;
    private boolean vip;
    private boolean newPeople;
    private boolean online;
    private boolean recently_active;
    private boolean unlocked_waiting;

    @Override
    public void parse(JSONObject map) {
        id = map.getString("id");
        nick_name = map.getString("nick_name");
        age = map.getString("age");
        gender = map.getString("gender");
        // An avatar object is always created, so getAvatar is non-null after parse. When "avatar"
        // is absent it is an unparsed, empty picture.
        avatar = new SparklyPicture();
        if (map.getJSONObject("avatar") != null) {
            avatar.parse(map.getJSONObject("avatar"));
        }
        // The list is replaced, not appended to, so parsing the same bean twice does not duplicate
        // covers. A missing "covers" array leaves it empty.
        covers = new ArrayList<>();
        JSONArray coverArray = map.getJSONArray("covers");
        for (int i = 0; coverArray != null && i < coverArray.size(); i++) {
            SparklyPicture picture = new SparklyPicture();
            picture.parse(coverArray.getJSONObject(i));
            covers.add(picture);
        }
        interests = new ArrayList<>();
        JSONArray interestArray = map.getJSONArray("interests");
        for (int i = 0; interestArray != null && i < interestArray.size(); i++) {
            LTPopupBean tag = new LTPopupBean();
            tag.parse(interestArray.getJSONObject(i));
            interests.add(tag);
        }
        // Each flag is false when its key is missing. Note the JSON key "new_people" is stored in
        // newPeople.
        locked = map.getBooleanValue("locked");
        vip = map.getBooleanValue("vip");
        newPeople = map.getBooleanValue("new_people");
        online = map.getBooleanValue("online");
        recently_active = map.getBooleanValue("recently_active");
        unlocked_waiting = map.getBooleanValue("unlocked_waiting");
    }

    public String getId() {
        return id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public SparklyPicture getAvatar() {
        return avatar;
    }

    public List<SparklyPicture> getCovers() {
        return covers;
    }

    public List<LTPopupBean> getInterests() {
        return interests;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * The only setter, so a holder can change the lock state in place without parsing the entry
     * again.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isNewPeople() {
        return newPeople;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isRecently_active() {
        return recently_active;
    }

    public boolean isUnlocked_waiting() {
        return unlocked_waiting;
    }
}
