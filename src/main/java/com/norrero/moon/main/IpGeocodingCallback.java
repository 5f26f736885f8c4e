/*
 * Handles the response to the IP-based geocoding request that uploadLocation sends when there is
 * no last known location. After the base observer's success handling, it parses the JSON into a
 * location bean. It stores the bean's country under "geocoding_location_county" and the whole
 * bean, serialised with Gson, under "geocoding_location".
 */
package com.norrero.moon.main;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.galrafen.you.libs.bean.KFPAlmostSlimBean;
import com.galrafen.you.libs.http.api.DefaultApiObserver;

import app.util.JsonBeanUtil;
import app.util.MmkvStore;

@Instrumented
class IpGeocodingCallback extends DefaultApiObserver<JSONObject> {
  final SparklyWordActivity activity;

  IpGeocodingCallback(SparklyWordActivity activity) {
    this.activity = activity;
  }

  @Override
  protected void onSuccess(JSONObject jsonObject, String desc) {
    super.onSuccess(jsonObject, desc);
    KFPAlmostSlimBean bean = JsonBeanUtil.parseObject(jsonObject, KFPAlmostSlimBean.class);
    MmkvStore.getInstance().putObject("geocoding_location_county", bean.getCountry());
    MmkvStore.getInstance().putObject("geocoding_location", GsonInstrumentation.toJson(new Gson(), bean));
  }
}
