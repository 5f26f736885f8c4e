package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/** A button of a server notice (error 20111/99997): its title, and target "app_store" or a url. */
public class DToothUtilBean implements SparklyXtensionReference {
    private String title;
    private String target;
    private String url;

    @Override
    public void parse(JSONObject map) {
        title = map.getString("title");
        target = map.getString("target");
        url = map.getString("url");
    }

    public String getTitle() {
        return title;
    }

    public String getTarget() {
        return target;
    }

    public String getUrl() {
        return url;
    }
}
