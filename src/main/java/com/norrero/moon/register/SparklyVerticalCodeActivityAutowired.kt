/*
 * Reads the "type" string extra into the activity's registerType, keeping the existing value when
 * the intent has no extras or no such key, and looks up ARouter's SerializationService first.
 */
package com.norrero.moon.register

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import com.alibaba.android.arouter.launcher.ARouter

class `SparklyVerticalCodeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SparklyVerticalCodeActivity
        substitute.registerType = if (substitute.intent.extras == null) substitute.registerType else substitute.intent.extras!!.getString("type", substitute.registerType)
    }
}
