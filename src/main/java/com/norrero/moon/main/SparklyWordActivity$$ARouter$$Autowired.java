package com.norrero.moon.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import m4.a_2;

public class SparklyWordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = a_2.c().g(SerializationService.class);
    SparklyWordActivity activity = (SparklyWordActivity) target;
    activity.userId = activity.getIntent().getExtras() == null ? activity.userId : activity.getIntent().getExtras().getString("uid", activity.userId);
    activity.launchType = activity.getIntent().getExtras() == null ? activity.launchType : activity.getIntent().getExtras().getString("type", activity.launchType);
  }
}
