package com.norrero.moon.main;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyHolderUnread;

class OrderReplacementCallback extends SparklyHolderUnread<JSONObject> {
  final SparklyWordActivity activity;

  OrderReplacementCallback(SparklyWordActivity activity) {
    this.activity = activity;
  }
}
