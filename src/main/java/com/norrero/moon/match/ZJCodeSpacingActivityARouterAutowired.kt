/*
 * Copies routed intent extras into ZJCodeSpacingActivity's autowired fields, and each field keeps
 * its current value when its key is absent.
 */
package com.norrero.moon.match

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ZJCodeSpacingActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as ZJCodeSpacingActivity
        // A missing extras bundle leaves optionType at its default, while the int fields rely on
        // getIntExtra defaults instead.
        substitute.optionType = if (substitute.intent.extras == null) {
            substitute.optionType
        } else {
            substitute.intent.extras!!.getString("option_type", substitute.optionType)
        }
        // For example, with no maxAge extra, maxAge stays 45.
        substitute.minAge = substitute.intent.getIntExtra("minAge", substitute.minAge)
        substitute.maxAge = substitute.intent.getIntExtra("maxAge", substitute.maxAge)
        substitute.distanceMax = substitute.intent.getIntExtra("distanceMax", substitute.distanceMax)
    }
}
