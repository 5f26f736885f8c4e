/*
 * Parses the "order" object of the reply into an order bean built up front; when the key is
 * missing, the bean stays as first built.
 */
package com.galrafen.you.libs.payutil.bean;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;

/** The reply of v2/orders: the order the server created. */
public class SparklyIconMarker implements SparklyXtensionReference {
    /**
     * Created here, so getOrder never returns null, even before parse runs.
     */
    private SparklyVideoplaySaved order = new SparklyVideoplaySaved();

    @Override
    public void parse(JSONObject map) {
        JSONObject orderJson = map.getJSONObject("order");
        if (orderJson != null) {
            order.parse(orderJson);
        }
    }

    public SparklyVideoplaySaved getOrder() {
        return order;
    }
}
