/*
 * Observer for the in-app replacement-order posts made by handleInAppPurchases; it overrides
 * nothing, so the base handling applies.
 */
package com.norrero.moon.main;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.DefaultApiObserver;

class OrderReplacementCallback extends DefaultApiObserver<JSONObject> {
  final SparklyWordActivity activity;

  OrderReplacementCallback(SparklyWordActivity activity) {
    this.activity = activity;
  }
}
