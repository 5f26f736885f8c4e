/*
 * Copies two string extras of the launching intent into the SparklyFffaActivity passed to inject:
 * "type" into reportType and "uid" into userId.
 */
package com.norrero.moon.me;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * ARouter's @Autowired injector for SparklyFffaActivity, as its annotation processor writes it.
 */
public class SparklyFffaActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SparklyFffaActivity substitute = (SparklyFffaActivity)target;
    // The extra keys differ from the field names, so a caller must send "type" and "uid". An
    // absent or null extra keeps the field's prior value.
    substitute.reportType = substitute.getIntent().getExtras() == null ? substitute.reportType : substitute.getIntent().getExtras().getString("type", substitute.reportType);
    substitute.userId = substitute.getIntent().getExtras() == null ? substitute.userId : substitute.getIntent().getExtras().getString("uid", substitute.userId);
  }
}
