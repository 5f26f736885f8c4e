/*
 * Parses an offer state into an end time, a popup flag and a discount. Each field falls back to 0
 * or false when its key is missing.
 */
package com.galrafen.you.libs.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/** v2/discount_info as the countdowns read it: the offer's end (epoch ms) and its discount. */
public class SparklyNavigationSightBean implements SparklyXtensionReference {
    private long residue_time;
    private boolean popup_premium;
    private int discount;

    @Override
    public void parse(JSONObject map) {
        // When residue_time is absent the end time reads as 0, and the getter returns that 0
        // unchanged.
        residue_time = map.getLongValue("residue_time");
        popup_premium = map.getBooleanValue("popup_premium");
        discount = map.getIntValue("discount");
    }

    public long getResidue_time() {
        return residue_time;
    }

    public boolean isPopup_premium() {
        return popup_premium;
    }

    public int getDiscount() {
        return discount;
    }
}
