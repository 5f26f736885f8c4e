/*
 * Copies intent extras into SparklyGreenSenderActivity's fields when ARouter.inject is called from
 * its onCreate.
 */
package com.norrero.moon.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name
class `SparklyGreenSenderActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SparklyGreenSenderActivity
        // Each field keeps its current value when its extra is absent; aboutMe is read only when
        // an extras bundle exists.
        substitute.aboutMe = if ((substitute.intent.extras == null)) substitute.aboutMe else substitute.intent.extras!!
            .getString("name", substitute.aboutMe)
        substitute.saveRequested = substitute.intent.getBooleanExtra("save", substitute.saveRequested)
        substitute.fromMatch = substitute.intent.getBooleanExtra("comeFromMatch", substitute.fromMatch)
    }
}
