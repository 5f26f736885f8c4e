/*
 * Fills EFWAbleActivity's incompleteAttrs from the launching intent's "incomplete_attrs" extra
 * when ARouter calls inject on that activity.
 */
package com.norrero.moon.me;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

/**
 * ARouter's @Autowired injector for EFWAbleActivity, as its annotation processor writes it.
 */
public class EFWAbleActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  @SuppressWarnings("unchecked")
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EFWAbleActivity substitute = (EFWAbleActivity)target;
    // Assigned unconditionally: a missing extra leaves the field null, and an extra that is not an
    // ArrayList throws ClassCastException at this cast.
    substitute.incompleteAttrs = (ArrayList<String>) substitute.getIntent().getSerializableExtra("incomplete_attrs");
  }
}
