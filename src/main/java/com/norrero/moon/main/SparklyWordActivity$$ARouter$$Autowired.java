/*
 * Copies route extras into a SparklyWordActivity when onCreate calls ARouter's inject. The "uid"
 * extra goes to userId and "type" to launchType. Each field keeps its current value when the
 * intent has no extras bundle or the key is absent. The serialization service is looked up first.
 */
package com.norrero.moon.main;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class SparklyWordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SparklyWordActivity activity = (SparklyWordActivity) target;
    activity.userId = activity.getIntent().getExtras() == null ? activity.userId : activity.getIntent().getExtras().getString("uid", activity.userId);
    activity.launchType = activity.getIntent().getExtras() == null ? activity.launchType : activity.getIntent().getExtras().getString("type", activity.launchType);
  }
}
