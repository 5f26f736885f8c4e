/*
 * Holds one interest tag, read from a fastjson object by parse. The setters let the name and icon
 * be set or replaced afterwards.
 */
package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/** An interest tag: a name and its icon URL. */
public class LTPopupBean implements SparklyXtensionReference {
    private String name;
    private String icon;

    @Override
    public void parse(JSONObject map) {
        // getString yields null for an absent key, so either field may stay null after parse.
        name = map.getString("name");
        icon = map.getString("icon");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
