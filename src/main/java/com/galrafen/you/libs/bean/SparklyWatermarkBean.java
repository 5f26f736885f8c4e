package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/** v4/config: whether the user's boost is running and when it ends (epoch ms). */
public class SparklyWatermarkBean implements SparklyXtensionReference {
    private boolean is_boost;
    private long boost_expired_time;

    @Override
    public void parse(JSONObject map) {
        is_boost = map.getBooleanValue("is_boost");
        boost_expired_time = map.getLongValue("boost_expired_time");
    }

    public boolean isIs_boost() {
        return is_boost;
    }

    public long getBoost_expired_time() {
        return boost_expired_time;
    }
}
