/*
 * Copies the "uid" extra from the activity's intent into SparklyNestedBounceActivity.uid when
 * ARouter.inject is called on it.
 */
package com.norrero.moon.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `SparklyNestedBounceActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  @Suppress("CAST_NEVER_SUCCEEDS")
  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

    var substitute = target as SparklyNestedBounceActivity
    // With no extras, or no "uid" key, the field keeps its current value as the default.
    substitute.uid = if (null == substitute.getIntent().getExtras()) { substitute.uid } else { substitute.getIntent().getExtras()!!.getString("uid", substitute.uid) }
    }
}
