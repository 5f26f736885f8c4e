/*
 * Holds one benefit entry as four strings, copied by parse from a JSON object and read back
 * through getters only.
 */
package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/** One premium benefit of the premium endpoints (premium_descriptions). */
public class SparklyMultiBean implements SparklyXtensionReference {
    private String logo;
    private String title;
    private String description;
    private String copywriting;

    @Override
    public void parse(JSONObject map) {
        // Each getString returns null for an absent key, so a benefit without a logo or
        // copywriting keeps that field null.
        logo = map.getString("logo");
        title = map.getString("title");
        description = map.getString("description");
        copywriting = map.getString("copywriting");
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCopywriting() {
        return copywriting;
    }
}
