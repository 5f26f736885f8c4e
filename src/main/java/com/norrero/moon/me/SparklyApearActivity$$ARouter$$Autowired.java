/*
 * Copies the "birthday", "year", "month" and "day" string extras of the launching intent into the
 * same-named fields of the SparklyApearActivity passed to inject.
 */
package com.norrero.moon.me;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * ARouter's @Autowired injector for SparklyApearActivity, as its annotation processor writes it.
 */
public class SparklyApearActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SparklyApearActivity substitute = (SparklyApearActivity)target;
    // Each field keeps its prior value when the intent has no extras, or when the key is absent or
    // maps to null, because Bundle.getString(key, default) then returns the default.
    substitute.birthday = substitute.getIntent().getExtras() == null ? substitute.birthday : substitute.getIntent().getExtras().getString("birthday", substitute.birthday);
    substitute.year = substitute.getIntent().getExtras() == null ? substitute.year : substitute.getIntent().getExtras().getString("year", substitute.year);
    substitute.month = substitute.getIntent().getExtras() == null ? substitute.month : substitute.getIntent().getExtras().getString("month", substitute.month);
    substitute.day = substitute.getIntent().getExtras() == null ? substitute.day : substitute.getIntent().getExtras().getString("day", substitute.day);
  }
}
