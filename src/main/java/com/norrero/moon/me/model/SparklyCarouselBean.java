/*
 * Holds a user id, nickname and url filled from a JSON object by parse, with setters that let
 * callers overwrite each value afterwards.
 */
package com.norrero.moon.me.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

public class SparklyCarouselBean implements SparklyXtensionReference {

    private String user_id;
    private String nick_name;
    private String url;

    //数据json解析
    @Override
    public void parse(JSONObject jsonObject) {
        // Each call overwrites all three fields, and a key missing from the JSON leaves its field
        // null, because fastjson getString returns null for absent keys.
        this.user_id = jsonObject.getString("user_id");
        this.nick_name = jsonObject.getString("nick_name");
        this.url = jsonObject.getString("url");
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
