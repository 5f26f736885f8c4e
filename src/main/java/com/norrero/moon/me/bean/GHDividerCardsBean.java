/*
 * Reads avatar_url and special_text as strings from one follower entry; fastjson's getString
 * leaves a field null when its key is missing.
 */
package com.norrero.moon.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/** One liker in the chats tab's header carousel (v1/im/followers). */
public class GHDividerCardsBean implements SparklyXtensionReference {
    private String avatar_url;
    private String special_text;

    @Override
    public void parse(JSONObject map) {
        avatar_url = map.getString("avatar_url");
        special_text = map.getString("special_text");
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getSpecial_text() {
        return special_text;
    }
}
