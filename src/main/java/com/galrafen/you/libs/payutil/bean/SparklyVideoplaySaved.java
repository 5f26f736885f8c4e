package com.galrafen.you.libs.payutil.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/** A server order of v2/orders: its id (handed to Play and to v2/orders/paid) and price in cents. */
public class SparklyVideoplaySaved implements SparklyXtensionReference {
    private String id;
    public int price;

    @Override
    public void parse(JSONObject map) {
        id = map.getString("id");
        price = map.getIntValue("price");
    }

    public String getId() {
        return id;
    }
}
