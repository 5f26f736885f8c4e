/*
 * ARouter calls inject here when SparklySolidActivity injects itself. It copies the "name" intent
 * extra into extraName, and keeps the current value when the intent has no extras or no such key.
 */
package com.norrero.moon.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the name "<activity class>$$ARouter$$Autowired"
class `SparklySolidActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as SparklySolidActivity
    substitute.extraName = if (substitute.getIntent().getExtras() == null) substitute.extraName else substitute.getIntent().getExtras().getString("name", substitute.extraName)
  }
}
