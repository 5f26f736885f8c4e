package com.norrero.moon.main;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SparklyHolderUnread;

class UserReplacementOrderCallback extends SparklyHolderUnread<JSONObject> {
  final SparklyWordActivity activity;

  UserReplacementOrderCallback(SparklyWordActivity activity) {
    this.activity = activity;
  }
}
