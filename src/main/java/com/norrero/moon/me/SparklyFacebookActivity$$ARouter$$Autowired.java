/*
 * Copies the launching intent's "sceneAction" string extra into the sceneAction field of the
 * SparklyFacebookActivity passed to inject.
 */
package com.norrero.moon.me;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * ARouter's @Autowired injector for SparklyFacebookActivity, as its annotation processor writes it.
 */
public class SparklyFacebookActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SparklyFacebookActivity substitute = (SparklyFacebookActivity)target;
    // With no extras, or with the key absent or null, the field keeps the value it already held.
    substitute.sceneAction = substitute.getIntent().getExtras() == null ? substitute.sceneAction : substitute.getIntent().getExtras().getString("sceneAction", substitute.sceneAction);
  }
}
