/*
 * Copies the "incomplete_attrs" intent extra into BBuildMessagingActivity.incompleteAttrs when
 * ARouter injects that activity, which its onCreate triggers before any click handler is set up.
 */
package com.norrero.moon.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import com.alibaba.android.arouter.launcher.ARouter

class `BBuildMessagingActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(target: Any) {
    serializationService =
      ARouter.getInstance().navigation(SerializationService::class.java)
    // Throws if handed any other class; a missing extra yields null.
    val substitute = target as BBuildMessagingActivity
    // The list is read as a Serializable extra, which works because ArrayList is Serializable.
    substitute.incompleteAttrs = substitute.intent.getSerializableExtra("incomplete_attrs") as ArrayList<String>?
  }
}
