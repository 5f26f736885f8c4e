package com.norrero.moon.me.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/** The answer of v1/authbind/phone/check: whether the number may be bound to this account. */
public class SparklyMaleToolbarBean implements SparklyXtensionReference {
    private boolean valid;

    @Override
    public void parse(JSONObject map) {
        valid = map.getBooleanValue("valid");
    }

    public boolean isValid() {
        return valid;
    }
}
