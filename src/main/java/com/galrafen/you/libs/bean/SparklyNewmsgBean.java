package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

import java.util.List;

import app.util.JsonBeanUtil;

/** The one-time packs of v2/boosts: the packs, and whether a premium upsell shows above them. */
public class SparklyNewmsgBean implements SparklyXtensionReference {
    private Boolean show_premium_buy;
    private List<SparklyMode> boosts;

    @Override
    public void parse(JSONObject map) {
        show_premium_buy = map.getBoolean("show_premium_buy");
        boosts = JsonBeanUtil.parseListField(map, "boosts", SparklyMode.class);
    }

    public Boolean getShow_premium_buy() {
        return show_premium_buy;
    }

    public List<SparklyMode> getBoosts() {
        return boosts;
    }
}
