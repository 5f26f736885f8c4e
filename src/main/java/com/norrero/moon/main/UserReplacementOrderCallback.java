/*
 * Observer for the subscription replacement-order posts made by handleSubsPurchases; it overrides
 * nothing, so the base handling applies.
 */
package com.norrero.moon.main;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.DefaultApiObserver;

class UserReplacementOrderCallback extends DefaultApiObserver<JSONObject> {
  final SparklyWordActivity activity;

  UserReplacementOrderCallback(SparklyWordActivity activity) {
    this.activity = activity;
  }
}
