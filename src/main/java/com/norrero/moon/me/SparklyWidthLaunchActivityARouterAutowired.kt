/*
 * Copies the "name" extra from the activity's intent into SparklyWidthLaunchActivity.name when
 * ARouter.inject is called on it.
 */
package com.norrero.moon.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `SparklyWidthLaunchActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  @Suppress("CAST_NEVER_SUCCEEDS")
  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

    var substitute = target as SparklyWidthLaunchActivity
    // With no extras, or no "name" key, the field keeps its prior value.
    substitute.name = if (null == substitute.getIntent().getExtras()) { substitute.name } else { substitute.getIntent().getExtras()!!.getString("name", substitute.name) }
    }
}
