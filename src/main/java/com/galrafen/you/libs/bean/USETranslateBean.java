/*
 * Maps one JSON object into flat fields and reads each interest entry into its own LTPopupBean
 * through that bean's parse. After parsing, only locked can change, through its setter, so callers
 * can update it in place.
 */
package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

import java.util.ArrayList;
import java.util.List;

/** One member of the special likes list (v1/sfy/followers). */
public class USETranslateBean implements SparklyXtensionReference {
    private String id;
    private String nick_name;
    /**
     * Kept as a string; fastjson's getString also returns a numeric JSON value as its text, so 25
     * becomes "25".
     */
    private String age;
    private String cover;
    private String text;
    private boolean locked;
    private boolean vip;
    private boolean online;
    private boolean recently_active;
    private List<LTPopupBean> interests = new ArrayList<>();

    @Override
    public void parse(JSONObject map) {
        id = map.getString("id");
        nick_name = map.getString("nick_name");
        age = map.getString("age");
        cover = map.getString("cover");
        text = map.getString("text");
        // Absent booleans read as false through getBooleanValue.
        locked = map.getBooleanValue("locked");
        vip = map.getBooleanValue("vip");
        online = map.getBooleanValue("online");
        recently_active = map.getBooleanValue("recently_active");
        // A new list on each call keeps a second parse from appending to the interests of the
        // first. With no "interests" array, the loop's null check skips it and the list stays
        // empty.
        interests = new ArrayList<>();
        JSONArray array = map.getJSONArray("interests");
        for (int i = 0; array != null && i < array.size(); i++) {
            LTPopupBean tag = new LTPopupBean();
            tag.parse(array.getJSONObject(i));
            interests.add(tag);
        }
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

    public String getCover() {
        return cover;
    }

    public String getText() {
        return text;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean getVip() {
        return vip;
    }

    public boolean getOnline() {
        return online;
    }

    public boolean getRecently_active() {
        return recently_active;
    }

    public List<LTPopupBean> getInterests() {
        return interests;
    }
}
