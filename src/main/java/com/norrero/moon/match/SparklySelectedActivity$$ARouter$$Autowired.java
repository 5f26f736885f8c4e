/*
 * Copies three string extras of the intent that launched SparklySelectedActivity into its fields
 * when ARouter injects it: "uid" goes to userId, "avatar" to avatarUrl and "target_avatar" to
 * targetAvatarUrl.
 */
package com.norrero.moon.match;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * ARouter's @Autowired injector for SparklySelectedActivity, as its annotation processor writes it.
 */
public class SparklySelectedActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SparklySelectedActivity substitute = (SparklySelectedActivity)target;
    // Each field keeps its existing value when the intent has no extras or lacks the key, so a
    // missing extra never overwrites a default with null.
    substitute.userId = substitute.getIntent().getExtras() == null ? substitute.userId : substitute.getIntent().getExtras().getString("uid", substitute.userId);
    substitute.avatarUrl = substitute.getIntent().getExtras() == null ? substitute.avatarUrl : substitute.getIntent().getExtras().getString("avatar", substitute.avatarUrl);
    substitute.targetAvatarUrl = substitute.getIntent().getExtras() == null ? substitute.targetAvatarUrl : substitute.getIntent().getExtras().getString("target_avatar", substitute.targetAvatarUrl);
  }
}
